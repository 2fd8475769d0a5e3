/*
 * Handles the Retrofit result of a sign-up request for RegisterFragment. Each outcome is tracked
 * and logged to analytics through the fragment, then shown with the error views in the fragment's
 * root view. A success stores the returned user in the fragment's user store and closes the
 * screen.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.User;

import helpers.ErrorBodies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SignUpCallback implements Callback {
    final RegisterFragment fragment;
    /**
     * The label logged with a successful sign-up, such as "email" or "facebook" as passed by
     * RegisterFragment.
     */
    final String signUpMethod;
    final View view;

    SignUpCallback(final RegisterFragment fragment, final String signUpMethod, final View view) {
        this.fragment = fragment;
        this.signUpMethod = signUpMethod;
        this.view = view;
    }

    @Override
    public void onFailure(final Call call, final Throwable t) {
        fragment.trackEvent(new HitBuilders.EventBuilder()
            .setCategory("Action")
            .setAction("Sign Up failed - general error")
            .build());
        Bundle bundle = new Bundle();
        bundle.putString("reason", "http_error");
        fragment.analytics.logEvent("sign_up_failed", bundle);
        view.findViewById(R.id.register_failed_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(final Call c, final Response r) {
        // isSuccessful covers any status from 200 to 299.
        if (r.isSuccessful()) {
            fragment.trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Sign Up successful")
                .build());
            Bundle bundle = new Bundle();
            bundle.putString("sign_up_method", signUpMethod);
            fragment.analytics.logEvent("sign_up", bundle);
            // Hides error views that an earlier attempt may have shown.
            view.findViewById(R.id.register_failed_view).setVisibility(View.GONE);
            view.findViewById(R.id.register_email_taken).setVisibility(View.GONE);
            // An empty body leaves the current user unchanged, but the toast and the finish still
            // follow.
            if (r.body() != null) {
                User user = (User) r.body();
                fragment.userStore.setCurrentUser(user);
            }
            EvtetorApplication.getInstance().showToast(R.string.user_logged_in);
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        } else if (ErrorBodies.isEmailTaken(r.errorBody())) {
            fragment.trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Sign Up failed - email already taken")
                .build());
            Bundle bundle = new Bundle();
            bundle.putString("reason", "email_already_taken");
            fragment.analytics.logEvent("sign_up_failed", bundle);
            view.findViewById(R.id.register_email_taken).setVisibility(View.VISIBLE);
        } else {
            fragment.trackEvent(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Sign Up failed - general error")
                .build());
            Bundle bundle = new Bundle();
            bundle.putString("reason", "general_error");
            fragment.analytics.logEvent("sign_up_failed", bundle);
            view.findViewById(R.id.register_failed_view).setVisibility(View.VISIBLE);
        }
    }
}
