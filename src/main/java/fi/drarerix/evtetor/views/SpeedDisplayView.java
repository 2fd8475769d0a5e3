/*
 * Shows the current speed, its unit label and the bearing from a location fix, with a placeholder
 * for any value the fix lacks. Child views are looked up in onFinishInflate, so updates must come
 * after inflation.
 */
package fi.drarerix.evtetor.views;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import fi.drarerix.evtetor.R;

public class SpeedDisplayView extends FrameLayout {
    private TextView speedText;
    private TextView speedUnitText;
    private TextView bearingText;

    public SpeedDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Location reports speed in metres per second, and the chosen unit converts it before
     * formatting. unit must be non-null whenever the fix has a speed, because it is dereferenced
     * there. Bearing is formatted as reported, in degrees.
     */
    public void updateSpeedDisplay(Location loc, SpeedUnit unit) {
        if (loc.hasSpeed()) {
            speedText.setText(getResources().getString(R.string.speed_display_speed_template,
                    unit.convertFromMetersPerSecond(loc.getSpeed())));
        } else {
            speedText.setText(getResources().getString(R.string.empty_value));
        }
        setDisplayUnit(unit);
        if (loc.hasBearing()) {
            bearingText.setText(getResources().getString(R.string.speed_display_bearing_template, loc.getBearing()));
        } else {
            bearingText.setText(getResources().getString(R.string.empty_value));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bearingText = findViewById(R.id.speed_display_bearing);
        speedText = findViewById(R.id.speed_display_speed);
        speedUnitText = findViewById(R.id.speed_display_speed_unit);
    }

    public void setDisplayUnit(SpeedUnit unit) {
        if (unit != null) {
            speedUnitText.setText(unit.getStringResourceId());
        }
    }
}
