/*
 * Assigns the settings store and the user store straight into SettingsFragment's injected fields,
 * one setter per field.
 */
package app.map;

import preferences.PoiLayerStore;

import account.UserStore;

public abstract class SettingsFragmentInjector {
    public static void setSettings(SettingsFragment obj, PoiLayerStore value) {
        obj.settings = value;
    }

    public static void setUserStore(SettingsFragment obj, UserStore value) {
        obj.userStore = value;
    }
}
