/*
 * Tracks the device location through the fused location client and republishes it as two Rx
 * streams: location fixes and a tracking status. Updates start on construction; pauseUpdates
 * removes the registered callback and resumeUpdates registers a new one, each only when location
 * permission is granted. Both streams are BehaviorSubjects, so a new subscriber gets the latest
 * fix and status at once.
 */
package app.map2;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import status.LocationStatus;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import util.android.LocationPermissions;

public class LocationTracker {

    private static final String TAG = LocationTracker.class.getSimpleName();

    private final BehaviorSubject<Location> locations = BehaviorSubject.create();
    private final BehaviorSubject<LocationStatus> states = BehaviorSubject.create();
    private final FusedLocationProviderClient locationClient;
    private final Context context;
    /**
     * Replaced on every startUpdates call; pauseUpdates removes whichever callback was stored
     * last.
     */
    private LocationCallback locationCallback;

    public LocationTracker(Context context) {
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
        startUpdates();
    }

    public LocationStatus getState() {
        // Not null after construction, since the constructor's startUpdates call emits a status in
        // both branches.
        return states.getValue();
    }

    public Observable<Location> locationUpdates() {
        return locations;
    }

    public Observable<LocationStatus> stateUpdates() {
        // Drops repeats, so the LOCATION_AVAILABLE sent with every fix reaches subscribers once
        // until the status changes.
        return states.distinctUntilChanged();
    }

    public void startUpdates() {

        if (LocationPermissions.hasLocationPermission(context)) {
            states.onNext(LocationStatus.LOCATION_IN_PROGRESS);
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000);
            // High accuracy, a preferred interval of 1000 ms, and initial fixes may be held back
            // until an accurate location is available.
            locationRequest.setWaitForAccurateLocation(true);

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // A null result is ignored, and null entries inside a batch are skipped.
                    if (locationResult == null) {
                        return;
                    }
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            locations.onNext(location);
                            states.onNext(LocationStatus.LOCATION_AVAILABLE);
                        }
                    }
                }
            };

            // Callbacks run on the main looper, so both subjects emit on the main thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, context.getMainLooper());
        } else {
            // Without permission no request is made and the status goes straight to not available.
            states.onNext(LocationStatus.LOCATION_NOT_AVAILABLE);
        }
    }

    public void pauseUpdates() {
        Log.v(TAG, "pause");
        if (LocationPermissions.hasLocationPermission(context)) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    public void resumeUpdates() {
        Log.v(TAG, "resume");
        if (LocationPermissions.hasLocationPermission(context)) {
            // Goes through startUpdates, which builds a fresh request and callback each time.
            startUpdates();
        }
    }
}
