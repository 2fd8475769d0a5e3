/*
 * Returns true only when Google Play services report success. Otherwise it returns false, first
 * showing the platform error dialog when the user can resolve the error.
 */
package util.android;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public abstract class PlayServicesUtils {
  public static boolean checkPlayServices(Activity act) {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(act);
    if (resultCode == ConnectionResult.SUCCESS) {
      return true;
    } else {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        // 10 is the request code handed to the dialog.
        apiAvailability.getErrorDialog(act, resultCode, 10).show();
      }
      return false;
    }
  }
}
