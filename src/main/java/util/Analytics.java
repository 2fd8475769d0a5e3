/*
 * Static helpers over FirebaseAnalytics.logEvent. logNamedEvent puts the item name under the
 * ITEM_NAME parameter, and the click and menu helpers pass fixed event names through it.
 * logMenuToggle builds its own bundle so it can add the checked flag.
 */
package util;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the app's user actions to Firebase Analytics under the names the screens use.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void logEvent(FirebaseAnalytics analytics, String name) {
        // The empty bundle logs the event with no parameters.
        analytics.logEvent(name, new Bundle());
    }

    public static void logNamedEvent(FirebaseAnalytics analytics, String event, String name) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        analytics.logEvent(event, params);
    }

    public static void logClick(FirebaseAnalytics analytics, String name) {
        logNamedEvent(analytics, "click", name);
    }

    public static void trackAction(FirebaseAnalytics analytics, String name) {
        // Same as logClick, so both end up in the "click" event.
        logClick(analytics, name);
    }

    public static void logMenuClick(FirebaseAnalytics analytics, String item) {
        logNamedEvent(analytics, "menu_click", item);
    }

    public static void logMenuToggle(FirebaseAnalytics analytics, String item, boolean checked) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        params.putBoolean("checked", checked);
        analytics.logEvent("menu_toggle", params);
    }
}
