/*
 * Drawer screen that hosts a fresh InfoFragment and reports itself to analytics as "Info", using
 * its canonical class name as the log tag.
 */
package fi.drarerix.evtetor.activities;

import androidx.fragment.app.Fragment;

import app.activity.BaseDrawerActivity;

import fragment.InfoFragment;

public class InfoActivity extends BaseDrawerActivity {
    /**
     * Canonical name, so the tag is "fi.drarerix.evtetor.activities.InfoActivity".
     */
    private static final String TAG = InfoActivity.class.getCanonicalName();

    @Override
    protected Fragment createFragment() {
        return InfoFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "Info";
    }
}
