/*
 * Static setters that assign MainActivity's four package-private dependency fields; they can reach
 * them only because both classes share a package. Nothing is checked, so a null argument is stored
 * as is, and MainActivity dereferences userRepository right after its inject call in onCreate.
 */
package fi.drarerix.evtetor.activities;

import account.UserStore;

import data.PoiRepository;
import data.RouteRepository;

import preferences.PoiLayerStore;

public abstract class MainActivityInjector {
    public static void injectUserRepository(MainActivity mainActivity,
                                            UserStore userRepository) {
        mainActivity.userRepository = userRepository;
    }

    public static void injectPoiRepository(MainActivity mainActivity,
                                           PoiRepository poiRepository) {
        mainActivity.poiRepository = poiRepository;
    }

    public static void injectRouteRepository(MainActivity mainActivity,
                                             RouteRepository routeRepository) {
        mainActivity.routeRepository = routeRepository;
    }

    public static void injectPoiLayerStore(MainActivity mainActivity,
                                           PoiLayerStore poiLayerStore) {
        mainActivity.poiLayerStore = poiLayerStore;
    }
}
