// Stand-in for the Google Maps SDK's UiSettings (play-services-maps needs Google Play services).
package com.google.android.gms.maps;

import android.view.View;

/** The map's own controls. This map draws zoom buttons only; it has no toolbar or location button. */
public final class UiSettings {
    private final View view;
    private volatile boolean zoomControlsEnabled = true;

    UiSettings(View view) {
        this.view = view;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        view.postInvalidate();
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
