// Stand-in for the Google Maps SDK's Dash (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public Dash(float length) {
        super(true, length);
    }
}
