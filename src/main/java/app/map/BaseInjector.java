/*
 * Lets code outside PoiLayerFragment set its preferences, user store and POI repository by writing
 * each value straight into the matching field.
 */
package app.map;

import data.PoiRepository;

import preferences.PoiLayerStore;

import account.UserStore;

public abstract class BaseInjector {
    public static void setSettings(PoiLayerFragment obj, PoiLayerStore value) {
        obj.preferences = value;
    }

    public static void setUserStore(PoiLayerFragment obj, UserStore value) {
        obj.userRepository = value;
    }

    public static void setPoiRepository(PoiLayerFragment obj, PoiRepository value) {
        obj.poiRepository = value;
    }
}
