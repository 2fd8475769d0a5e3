// Stand-in for the Google Maps SDK's VisibleRegion (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

/** The smallest bounds around the part of the map a view shows. */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
