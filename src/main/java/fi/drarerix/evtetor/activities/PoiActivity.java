/*
 * Drawer screen for one POI, identified by the "poiId" intent extra, which is -1 when missing. The
 * id goes to the hosted PoiFragment, together with the device language code, and into the
 * analytics screen name. getHeaderView inflates the header and keeps its two text views, and
 * showPoi later fills them, so the header has to exist before showPoi runs.
 */
package fi.drarerix.evtetor.activities;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.Poi;

import app.activity.BaseDrawerActivity;

import app.map.PoiFragment;

import java.util.Locale;

import util.PoiFormatter;

public class PoiActivity extends BaseDrawerActivity {
    private static final String TAG = PoiActivity.class.getSimpleName();

    private TextView visitorBerthView;

    private TextView depthView;

    public PoiActivity() {
        Log.d(TAG, "PoiActivity");
    }

    /**
     * Read again from the intent on each call; -1 covers both a missing intent and a missing
     * extra.
     */
    private int getPoiId() {
        int poiId;
        if (getIntent() != null) {
            poiId = getIntent().getIntExtra("poiId", -1);
        } else {
            poiId = -1;
        }

        return poiId;
    }

    @Override
    protected Fragment createFragment() {
        return PoiFragment.newInstance(getPoiId(), Locale.getDefault().getLanguage());
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        // For example, id 42 gives "Poi~42", and a missing id gives "Poi~-1".
        return "Poi~" + getPoiId();
    }

    @Override
    protected View getHeaderView() {
        // Inflated with no parent; the references kept here are what showPoi writes to.
        View headerView = getLayoutInflater().inflate(R.layout.poi_header_layout, null);
        visitorBerthView = headerView.findViewById(R.id.poi_header_visitor_berth);
        depthView = headerView.findViewById(R.id.poi_header_depth);
        return headerView;
    }

    public void showPoi(Poi poi) {
        String propertyData = poi.getPropertyStringByKey("places");
        // A blank or whitespace-only value shows the empty placeholder instead, so "  " never
        // reaches the view.
        if (propertyData != null && !propertyData.trim().isEmpty()) {
            visitorBerthView.setText(propertyData);
        } else {
            visitorBerthView.setText(R.string.empty_value);
        }

        propertyData = poi.getPropertyStringByKey("depth");
        if (propertyData != null && !propertyData.trim().isEmpty()) {
            // Only depth goes through the formatter; the places value is shown as stored.
            depthView.setText(PoiFormatter.formatDepth(propertyData));
        } else {
            depthView.setText(R.string.empty_value);
        }

        // The action bar may be absent, in which case the title is simply not set.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(poi.getName());
        }
    }

}
