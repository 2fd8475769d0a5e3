/*
 * Drawer screen that hosts the settings fragment and exposes a public clearAppData that wipes the
 * app's local data. onCreate injects the user store field.
 */
package fi.drarerix.evtetor.activities;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import fi.drarerix.evtetor.EvtetorApplication;

import app.activity.BaseDrawerActivity;

import app.map.SettingsFragment;

import account.UserStore;

public class SettingsActivity extends BaseDrawerActivity {
    private static final String TAG = SettingsActivity.class.getCanonicalName();

    /**
     * On KitKat and newer, ActivityManager.clearApplicationUserData wipes the data and also ends
     * the app's process. Older versions run the package manager clear command for this package
     * name. Any exception is only printed, so the caller gets no signal that nothing was cleared.
     */
    private void clearApplicationData() {
        try {
            if (Build.VERSION_CODES.KITKAT <= android.os.Build.VERSION.SDK_INT) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                activityManager.clearApplicationUserData();
            } else {
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    UserStore userRepository;

    @Override
    protected Fragment createFragment() {
        return SettingsFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    /**
     * Public entry point, so callers outside this class can trigger the wipe.
     */
    public void clearAppData() {
        clearApplicationData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtetorApplication.getInstance().getComponent().inject(this);
    }

}
