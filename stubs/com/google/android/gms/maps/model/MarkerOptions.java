// Stand-in for the Google Maps SDK's MarkerOptions (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;
    boolean flat;
    float anchorU = 0.5f;
    float anchorV = 1f;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** This map shows no info windows, so a title is not kept. */
    public MarkerOptions title(String title) {
        return this;
    }

    /** This map shows no info windows, so a snippet is not kept. */
    public MarkerOptions snippet(String snippet) {
        return this;
    }

    /** A flat marker lies on the map and turns with it; others face the screen. */
    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    /** The point of the icon (fractions of its width and height) that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
