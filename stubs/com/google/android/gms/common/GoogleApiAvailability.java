// Stand-in for Play services' GoogleApiAvailability (play-services-base needs Google Play
// services). The stand-ins in stubs/ take the place of Play services, so they are always there.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Nothing is installed from here, so no error can be fixed by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A dialog that tells of the error; requestCode is unused, as nothing is installed from here. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
