package fi.drarerix.evtetor;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import app.billing.BillingManager;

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
        // The billing manager reads the tracker and this instance while it is built.
        billingManager = new BillingManager();
        billingManager.setUserStore(component.getUserStore());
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

    public BillingManager getProducts() {
        return getProductCatalog();
    }

    public NauticalMapManager getNauticalMapManager() {
        return nauticalMapManager;
    }

    /**
     * Where the downloaded offline chart is kept.
     */
    public String getOfflineMapPath() {
        return new File(getFilesDir(), "offline/charts.mbtiles").getPath();
    }

    public void showToast(int stringResId) {
        Toast.makeText(this, stringResId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int stringResId) {
        showToast(stringResId);
    }
}
