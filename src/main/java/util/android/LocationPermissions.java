package util.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.HitBuilders;

import app.map.MapFragment;

import androidx.core.content.ContextCompat;

public abstract class LocationPermissions {
  public static boolean hasLocationPermission(Context context) {
    // Both fine and coarse must be granted; coarse alone gives false.
    return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED);
  }

  public static void requestLocationPermission(MapFragment fragment) {
    // The request code comes back to the fragment with the permission result. The event is sent
    // on every call, whether or not a dialog appears.
    fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MapFragment.LOCATION_REQUEST_CODE);
    fragment.trackEvent(new HitBuilders.EventBuilder().setCategory("Action").setAction("Location permission dialog shown").build());
  }
}
