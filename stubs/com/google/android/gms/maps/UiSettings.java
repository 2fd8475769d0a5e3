// Stand-in for the Google Maps SDK's UiSettings (play-services-maps needs Google Play services).
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/** The map's own controls, as the SDK's: views in one RelativeLayout over the map. It has no toolbar. */
public final class UiSettings {
    final RelativeLayout controls;
    private final ImageButton myLocationButton;
    private final LinearLayout zoomButtons;

    UiSettings(Context context, GoogleMap map) {
        float density = context.getResources().getDisplayMetrics().density;
        controls = new RelativeLayout(context);
        myLocationButton = new ImageButton(context);
        myLocationButton.setImageResource(android.R.drawable.ic_menu_mylocation);
        myLocationButton.setTag("GoogleMapMyLocationButton");
        myLocationButton.setVisibility(View.GONE);
        zoomButtons = new LinearLayout(context);
        zoomButtons.setOrientation(LinearLayout.VERTICAL);
        for (int step : new int[] {1, -1}) {
            Button button = new Button(context);
            button.setText(step > 0 ? "+" : "\u2212");
            button.setOnClickListener(clicked -> map.moveCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + step)));
            zoomButtons.addView(button, Math.round(40 * density), Math.round(40 * density));
        }
        int margin = Math.round(12 * density);
        addRightAligned(myLocationButton, RelativeLayout.ALIGN_PARENT_TOP, margin);
        addRightAligned(zoomButtons, RelativeLayout.ALIGN_PARENT_BOTTOM, margin);
    }

    private void addRightAligned(View control, int verticalRule, int margin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(verticalRule);
        params.setMargins(margin, margin, margin, margin);
        controls.addView(control, params);
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomButtons.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isZoomControlsEnabled() {
        return zoomButtons.getVisibility() == View.VISIBLE;
    }

    /**
     * The flag is ignored, whereas in the SDK it decides whether tapping a marker brings up the
     * map toolbar.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }

    /** This map has no my-location layer, so the button shows only once it is enabled here. */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }
}
