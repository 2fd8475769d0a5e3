// Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf is not served and needs
// Google's servers): passes the call on to OkHttp and logs it.
package com.google.firebase.perf.network;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;

public final class FirebasePerfOkHttpClient {
    private static final String TAG = "FirebasePerf";

    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        Log.d(TAG, "enqueue " + call.request().method() + " " + call.request().url());
        call.enqueue(callback);
    }
}
