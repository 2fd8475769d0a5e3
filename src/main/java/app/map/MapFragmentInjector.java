/*
 * Hands MapFragment the route, settings, marker and scout-route objects that AppComponent built
 * once, so the map shares those instances with other screens.
 */
package app.map;

import data.RouteRepository;
import data.ScoutRouteRepository;

import settings.SettingsRepository;

import util.android.MarkerRenderer;

/**
 * Writes MapFragment's package-private @Inject fields; its base fields come through BaseInjector.
 */
public abstract class MapFragmentInjector {
    /**
     * Each argument is stored exactly as passed, with no null checks.
     */
    public static void inject(MapFragment fragment, RouteRepository routeRepository, SettingsRepository settingsRepository,
                              MarkerRenderer markerRenderer, ScoutRouteRepository scoutRouteRepository) {
        fragment.routeRepository = routeRepository;
        fragment.settingsRepository = settingsRepository;
        fragment.markerRenderer = markerRenderer;
        fragment.scoutRouteRepository = scoutRouteRepository;
    }
}
