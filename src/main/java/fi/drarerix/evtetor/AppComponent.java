/*
 * The constructor builds seven single instances from one Context. UserStore and the route,
 * scout-route, settings and POI repositories read through the ContentResolver, while PoiLayerStore
 * and MarkerRenderer take the Context itself. Each inject overload then passes only the instances
 * its screen's injector accepts. Two screens that take the same store therefore share one object,
 * and a change made through it in one screen is seen by the other.
 */
package fi.drarerix.evtetor;

import android.content.ContentResolver;
import android.content.Context;
import android.preference.PreferenceManager;

import account.UserStore;

import app.map.BaseInjector;
import app.map.LoginFragment;
import app.map.LoginFragmentInjector;
import app.map.MapFragment;
import app.map.MapFragmentInjector;
import app.map.PoiFragment;
import app.map.PoiFragmentInjector;
import app.map.PoiLayerFragment;
import app.map.RegisterFragment;
import app.map.RegisterFragmentInjector;
import app.map.SettingsFragment;
import app.map.SettingsFragmentInjector;
import app.routes.RoutesFragment;
import app.routes.RoutesFragmentInjector;

import data.PoiRepository;
import data.RouteRepository;
import data.ScoutRouteRepository;

import fi.drarerix.evtetor.activities.MainActivity;
import fi.drarerix.evtetor.activities.MainActivityInjector;
import fi.drarerix.evtetor.activities.PremiumActivity;
import fi.drarerix.evtetor.activities.PremiumActivityInjector;
import fi.drarerix.evtetor.activities.ScoutSubscriptionActivity;
import fi.drarerix.evtetor.activities.ScoutSubscriptionActivityInjector;
import fi.drarerix.evtetor.activities.SettingsActivity;
import fi.drarerix.evtetor.activities.SettingsActivityInjector;

import preferences.PoiLayerStore;

import settings.SettingsRepository;

import util.android.MarkerRenderer;

/**
 * Holds the one instance of each store and repository and fills each screen's fields with them
 * through the screen's injector.
 */
public class AppComponent {
    private final UserStore userStore;
    private final PoiLayerStore poiLayerStore;
    private final PoiRepository poiRepository;
    private final RouteRepository routeRepository;
    private final ScoutRouteRepository scoutRouteRepository;
    private final SettingsRepository settingsRepository;
    private final MarkerRenderer markerRenderer;

    /**
     * EvtetorApplication calls this once in onCreate with itself as the Context. The constructor
     * is package-private, so only code in this package can build a component.
     */
    AppComponent(Context context) {
        ContentResolver resolver = context.getContentResolver();
        userStore = new UserStore(resolver);
        poiLayerStore = new PoiLayerStore(context);
        // The default shared preferences also hold poiRepositoryDbVersion, which EvtetorDatabase
        // writes, so the repository can compare it against its cached POIs.
        poiRepository = new PoiRepository(resolver, PreferenceManager.getDefaultSharedPreferences(context));
        routeRepository = new RouteRepository(resolver);
        scoutRouteRepository = new ScoutRouteRepository(resolver);
        settingsRepository = new SettingsRepository(resolver);
        markerRenderer = new MarkerRenderer(context);
    }

    /**
     * MainActivity is the one activity that takes more than the user store: it also takes the POI
     * and route repositories and the POI layer settings.
     */
    public void inject(MainActivity activity) {
        MainActivityInjector.injectUserRepository(activity, userStore);
        MainActivityInjector.injectPoiRepository(activity, poiRepository);
        MainActivityInjector.injectRouteRepository(activity, routeRepository);
        MainActivityInjector.injectPoiLayerStore(activity, poiLayerStore);
    }

    public void inject(PremiumActivity activity) {
        PremiumActivityInjector.injectUserRepository(activity, userStore);
    }

    public void inject(ScoutSubscriptionActivity activity) {
        ScoutSubscriptionActivityInjector.injectUserRepository(activity, userStore);
    }

    public void inject(SettingsActivity activity) {
        SettingsActivityInjector.injectUserRepository(activity, userStore);
    }

    /**
     * The three base fields of PoiLayerFragment are set through BaseInjector rather than through
     * an injector of its own.
     */
    public void inject(PoiLayerFragment fragment) {
        BaseInjector.setSettings(fragment, poiLayerStore);
        BaseInjector.setUserStore(fragment, userStore);
        BaseInjector.setPoiRepository(fragment, poiRepository);
    }

    /**
     * Each argument fills the same-named field; the order of the four parameters must match
     * MapFragmentInjector.inject.
     */
    public void inject(MapFragment fragment) {
        MapFragmentInjector.inject(fragment, routeRepository, settingsRepository, markerRenderer, scoutRouteRepository);
    }

    public void inject(LoginFragment fragment) {
        // The setter's name says user manager, but what it receives is the UserStore instance.
        LoginFragmentInjector.setUserManager(fragment, userStore);
    }

    public void inject(PoiFragment fragment) {
        PoiFragmentInjector.setUserManager(fragment, userStore);
        PoiFragmentInjector.setPoiRepository(fragment, poiRepository);
    }

    public void inject(RegisterFragment fragment) {
        RegisterFragmentInjector.setUserStore(fragment, userStore);
    }

    public void inject(SettingsFragment fragment) {
        SettingsFragmentInjector.setSettings(fragment, poiLayerStore);
        SettingsFragmentInjector.setUserStore(fragment, userStore);
    }

    public void inject(RoutesFragment fragment) {
        RoutesFragmentInjector.injectUserStore(fragment, userStore);
        // injectApi receives the route repository, which is the same instance that MainActivity
        // and MapFragment get.
        RoutesFragmentInjector.injectApi(fragment, routeRepository);
    }
}
