/*
 * Drawer screen that lists routes in a RoutesFragment and reports "Routes". Unlike the other
 * drawer screens here, it switches to the simple activity layout through getLayoutResId.
 */
package fi.drarerix.evtetor.activities;

import androidx.fragment.app.Fragment;

import fi.drarerix.evtetor.R;

import app.activity.BaseDrawerActivity;

import app.routes.RoutesFragment;

public class RoutesActivity extends BaseDrawerActivity {
    private static final String TAG = RoutesActivity.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return RoutesFragment.newInstance();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_layout_simple;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "Routes";
    }

}
