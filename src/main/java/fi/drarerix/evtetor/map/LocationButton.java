/*
 * Shows a location icon inside a FrameLayout that reflects both the location status and the chosen
 * follow mode. Each setter stores its value and redraws the icon at once. Status takes priority,
 * so the mode icon appears only while the status is neither unavailable nor in progress.
 */
package fi.drarerix.evtetor.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import fi.drarerix.evtetor.R;

import status.LocationMethod;
import status.LocationStatus;

public class LocationButton extends FrameLayout {
    private LocationMethod locationMethod = LocationMethod.SHOW_ONLY;
    /**
     * Starts null, which updateIcon treats like an available location, so the mode icon is shown.
     */
    private LocationStatus locationState;
    private ImageView locationIcon;

    public LocationButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses locationIcon without a null check, so the setters may only be called after
     * onFinishInflate has found the child icon.
     */
    private void updateIcon() {
        if (locationState == LocationStatus.LOCATION_NOT_AVAILABLE) {
            locationIcon.setImageResource(R.drawable.ic_location_off);
        } else if (locationState == LocationStatus.LOCATION_IN_PROGRESS) {
            locationIcon.setImageResource(R.drawable.ic_location_searching);
        } else {
            switch (locationMethod) {
                case SHOW_ONLY:
                    locationIcon.setImageResource(R.drawable.ic_location_show);
                    break;
                case FOLLOW:
                    locationIcon.setImageResource(R.drawable.ic_location_follow);
                    break;
                case FOLLOW_AND_ROTATE:
                    locationIcon.setImageResource(R.drawable.ic_location_follow_rotate);
                    break;
                // Any other method leaves the current image in place.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        locationIcon = findViewById(R.id.location_button_icon);
    }

    public void setLocationMethod(final LocationMethod method) {
        // A null method is ignored and the previous mode is kept, whereas setLocationState accepts
        // null.
        if (method != null) {
            locationMethod = method;
            updateIcon();
        }
    }

    public void setLocationState(final LocationStatus state) {
        locationState = state;
        updateIcon();
    }
}
