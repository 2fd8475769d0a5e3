package fi.drarerix.evtetor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import app.billing.BillingManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import offline.OfflineMapsManager;

import status.NauticalMapManager;

/**
 * The app's process-wide entry points: the component that hands each screen its stores and
 * repositories, the analytics tracker, the billing manager and toasts.
 */
public class EvtetorApplication extends Application {
    private static EvtetorApplication instance;

    private AppComponent component;
    private Tracker tracker;
    private BillingManager billingManager;
    private NauticalMapManager nauticalMapManager;
    private OfflineMapsManager offlineMapsManager;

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
        component = new AppComponent(this);
        nauticalMapManager = new NauticalMapManager();
        offlineMapsManager = new OfflineMapsManager(new File(getOfflineMapPath()), nauticalMapManager);
        // The billing manager reads the tracker and this instance while it is built.
        billingManager = new BillingManager();
    }

    public AppComponent getComponent() {
        return component;
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        }
        return tracker;
    }

    public BillingManager getBillingManager() {
        return billingManager;
    }

    /**
     * The billing manager also serves the products that analytics hits name.
     */
    public BillingManager getProductCatalog() {
        return billingManager;
    }

    public NauticalMapManager getNauticalMapManager() {
        return nauticalMapManager;
    }

    public OfflineMapsManager getOfflineMapsManager() {
        return offlineMapsManager;
    }

    /**
     * Where the downloaded offline chart is kept.
     */
    public String getOfflineMapPath() {
        return new File(getFilesDir(), "offline/charts.zip").getPath();
    }

    public boolean hasOfflineMaps() {
        return offlineMapsManager.hasMaps();
    }

    /**
     * Charts are renewed yearly, so a download older than a year is out of date.
     */
    public boolean hasOldOfflineMaps() {
        return System.currentTimeMillis() - offlineMapsManager.getFile().lastModified() > TimeUnit.DAYS.toMillis(365);
    }

    /**
     * The download's size in megabytes, as remote config gives it.
     */
    public int getOfflineMapsSize() {
        String size = FirebaseRemoteConfig.getInstance().getString("offline_maps_size");
        return size.isEmpty() ? 0 : Integer.parseInt(size);
    }

    public boolean hasEnoughSpace() {
        return getFilesDir().getUsableSpace() > getOfflineMapsSize() * 1024L * 1024L;
    }

    /**
     * Callers include network callbacks (the purchase post), whose toast is shown on the main thread.
     */
    public void showToast(int stringResId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showToast(stringResId));
            return;
        }
        Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
    }
}
