// Stand-in for Firebase Remote Config (firebase-config is not served and needs Google's servers).
// Each value comes from the system property "remote_config.<key>", else from the defaults below.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    /**
     * Placeholder for the tile URL of the app's backend stand-in (zoom, x, y); the backend sets
     * the real one, through the system property remote_config.online_maps_xyz_url or here.
     */
    public static final String BACKEND_TILE_URL = "http://127.0.0.1:8080/tiles/%d/%d/%d.png";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
        defaults.put("online_maps_xyz_url", BACKEND_TILE_URL);
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The value for the key; an unknown key gives "". */
    public String getString(String key) {
        String value = defaults.get(key);
        return System.getProperty("remote_config." + key, value == null ? "" : value);
    }
}
