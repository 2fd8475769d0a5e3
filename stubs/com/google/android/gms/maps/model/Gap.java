// Stand-in for the Google Maps SDK's Gap (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

public final class Gap extends PatternItem {
    public Gap(float length) {
        super(false, length);
    }
}
