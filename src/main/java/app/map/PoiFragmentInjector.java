/*
 * Static setters that let injection code fill a PoiFragment's user store and POI repository.
 */
package app.map;

import account.UserStore;

import data.PoiRepository;

public abstract class PoiFragmentInjector {
    public static void setUserManager(PoiFragment instance, UserStore userManager) {
        instance.userManager = userManager;
    }

    public static void setPoiRepository(PoiFragment instance, PoiRepository poiRepository) {
        instance.poiRepository = poiRepository;
    }
}
