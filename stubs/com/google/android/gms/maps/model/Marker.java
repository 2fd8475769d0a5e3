// Stand-in for the Google Maps SDK's Marker (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

/** A marker drawn on the map by MapRenderer; changes show at the next draw. */
public final class Marker {
    private final MapRenderer map;
    volatile LatLng position;
    volatile BitmapDescriptor icon;
    final boolean flat;
    volatile float anchorU;
    volatile float anchorV;
    volatile float rotation;

    Marker(MapRenderer map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        flat = options.flat;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.invalidate();
    }

    public float getRotation() {
        return rotation;
    }

    /** Degrees clockwise around the anchor. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        map.invalidate();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.invalidate();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        map.invalidate();
    }
}
