// Stand-in for the Google Maps SDK's CameraUpdateFactory (play-services-maps needs Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(map -> CameraPosition.builder(map.getCamera()).zoom(zoom).build());
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(map -> CameraPosition.builder(map.getCamera()).target(target).build());
    }

    public static CameraUpdate newCameraPosition(CameraPosition camera) {
        return new CameraUpdate(map -> camera);
    }

    /** Shows the bounds, north up, with padding pixels free at each edge of the view. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(map -> map.fit(bounds, padding));
    }
}
