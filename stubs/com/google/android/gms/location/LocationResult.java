// Stand-in for Play services' LocationResult (play-services-location needs Google Play services).
package com.google.android.gms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = Collections.unmodifiableList(locations);
    }

    /** The fixes, oldest first. */
    public List<Location> getLocations() {
        return locations;
    }
}
