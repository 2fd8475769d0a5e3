// Stand-in for Firebase Performance's URL connection wrapper (firebase-perf is not served and
// needs Google's servers): passes through to the real connection and logs what it is given.
package com.google.firebase.perf.network;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private static final String TAG = "FirebasePerf";

    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        Log.d(TAG, "open " + url);
        return url.openStream();
    }

    /** Returns the connection it is given. */
    public static Object instrument(Object connection) {
        Log.d(TAG, "instrument " + connection);
        return connection;
    }
}
