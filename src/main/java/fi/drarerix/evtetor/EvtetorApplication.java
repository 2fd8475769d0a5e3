package fi.drarerix.evtetor;

import android.app.Application;
import android.content.Context;

/**
 * The app's process-wide entry points.
 */
public class EvtetorApplication extends Application {
    private static EvtetorApplication instance;

    public static EvtetorApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
