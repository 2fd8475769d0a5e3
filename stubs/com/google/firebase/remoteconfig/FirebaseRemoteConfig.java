// Stand-in for Firebase Remote Config (firebase-config is not served and needs Google's servers).
// Each value comes from the system property "remote_config.<key>", else from the defaults below:
// the chart tiles and the offline chart file of the backend stand-in, under the base URL the app
// calls (util.ApiClient), and the offline chart file's size in megabytes.
package com.google.firebase.remoteconfig;

import util.ApiClient;

public final class FirebaseRemoteConfig {
    /** The backend stand-in's tile URL (zoom, x, y), after the base URL. */
    public static final String BACKEND_TILE_URL = "tiles/%d/%d/%d.png";
    /** The backend stand-in's offline chart file (its tiles in one zip), after the base URL. */
    public static final String BACKEND_OFFLINE_MAPS_URL = "offline/charts.zip";
    private static final String OFFLINE_MAPS_SIZE = "50";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value for the key; an unknown key gives "". */
    public String getString(String key) {
        String value;
        switch (key) {
            case "online_maps_xyz_url":
                value = ApiClient.getBaseUrl() + BACKEND_TILE_URL;
                break;
            case "offline_maps_url":
                value = ApiClient.getBaseUrl() + BACKEND_OFFLINE_MAPS_URL;
                break;
            case "offline_maps_size":
                value = OFFLINE_MAPS_SIZE;
                break;
            default:
                value = "";
        }
        return System.getProperty("remote_config." + key, value);
    }
}
