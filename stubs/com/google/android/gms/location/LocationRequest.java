// Stand-in for Play services' LocationRequest (play-services-location needs Google Play services).
package com.google.android.gms.location;

/**
 * What the app asks of the fused client. The stand-in client always uses the GPS provider, whose
 * fixes are the high-accuracy ones, so only the interval changes what it does.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long intervalMs = 3_600_000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** The wished time between fixes. */
    public LocationRequest setInterval(long millis) {
        intervalMs = millis;
        return this;
    }

    public LocationRequest setWaitForAccurateLocation(boolean wait) {
        return this;
    }
}
