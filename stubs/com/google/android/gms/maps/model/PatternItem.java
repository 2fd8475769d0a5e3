// Stand-in for the Google Maps SDK's PatternItem (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

/** One stroke of a polyline's pattern: drawn (Dash) or left out (Gap), length in pixels. */
public class PatternItem {
    final boolean drawn;
    final float length;

    PatternItem(boolean drawn, float length) {
        this.drawn = drawn;
        this.length = length;
    }
}
