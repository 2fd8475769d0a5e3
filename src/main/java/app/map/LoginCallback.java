/*
 * Handles the outcome of an asynchronous sign-in request for the login screen, reporting each
 * outcome to both analytics trackers and toggling the on-screen failure notice. A 2xx response
 * saves the returned user through the fragment's injected user store, shows a toast and finishes
 * the hosting activity. Any other response, or a transport failure, keeps the screen open with the
 * notice visible.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.User;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCallback implements Callback {
    final LoginFragment loginFragment;
    /**
     * Sent with the success and HTTP-failure events so the login routes can be told apart;
     * onFailure does not send it.
     */
    final String loginMethod;
    /**
     * Root of the login layout, searched for the failure notice on every result.
     */
    final View view;

    LoginCallback(LoginFragment loginFragment, String loginMethod, View view) {
        this.loginFragment = loginFragment;
        this.loginMethod = loginMethod;
        this.view = view;
    }

    /**
     * Reached when no HTTP response arrived at all, such as on a network error.
     */
    @Override
    public void onFailure(Call call, Throwable throwable) {
        loginFragment.track(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Login failed")
                .build());
        loginFragment.firebaseAnalytics.logEvent("login_failed", new Bundle());
        view.findViewById(R.id.login_failed_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // isSuccessful is true only for 2xx codes, so a 401 that carries a body still takes the
        // else branch.
        if (response.isSuccessful()) {
            loginFragment.track(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Login successful")
                    .build());
            Bundle bundle = new Bundle();
            bundle.putString("login_method", loginMethod);
            loginFragment.firebaseAnalytics.logEvent("login", bundle);
            view.findViewById(R.id.login_failed_view).setVisibility(View.GONE);
            // A 2xx reply without a body saves nothing but still counts as a login.
            if (response.body() != null) {
                loginFragment.userManager.saveUser((User) response.body());
            }
            EvtetorApplication.getInstance().showToast(R.string.user_logged_in);

            // Null once the fragment is detached, which can happen while the request was in
            // flight.
            if (loginFragment.getActivity() != null) {
                loginFragment.getActivity().finish();
            }
        } else {
            loginFragment.track(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Login failed")
                    .build());
            Bundle bundle = new Bundle();
            bundle.putString("login_method", loginMethod);
            loginFragment.firebaseAnalytics.logEvent("login_failed", bundle);
            view.findViewById(R.id.login_failed_view).setVisibility(View.VISIBLE);
        }
    }
}
