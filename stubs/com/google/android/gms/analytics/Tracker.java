// Stand-in for Google Analytics' Tracker (play-services-analytics-impl is not served). Nothing is
// sent to Google: each hit, with the fields set on the tracker, goes to the log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "Tracker";

    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    /** A field sent with every later hit. */
    public void set(String name, String value) {
        fields.put(name, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(fields);
        all.putAll(hit);
        Log.i(TAG, "hit " + all);
    }
}
