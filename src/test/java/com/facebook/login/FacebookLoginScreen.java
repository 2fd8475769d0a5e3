package com.facebook.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import fi.drarerix.evtetor.R;

import java.util.Date;
import java.util.function.Function;

import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook's login screen and server are not here: this answers the login the app's Facebook
 * button started with the result Intent Facebook's own login screen gives back.
 */
public final class FacebookLoginScreen {
  private FacebookLoginScreen() {
  }

  public static void logIn(Activity activity, String accessToken) {
    answer(activity, Activity.RESULT_OK, request -> LoginClient.Result.createTokenResult(request,
        new AccessToken(accessToken, request.getApplicationId(), "1", request.getPermissions(), null, null,
            AccessTokenSource.WEB_VIEW, new Date(System.currentTimeMillis() + 3600_000), new Date(), null)));
  }

  public static void cancel(Activity activity) {
    answer(activity, Activity.RESULT_CANCELED, request -> LoginClient.Result.createCancelResult(request, "User canceled"));
  }

  public static void fail(Activity activity) {
    answer(activity, Activity.RESULT_OK, request -> LoginClient.Result.createErrorResult(request, "Login failed", null));
  }

  private static void answer(Activity activity, int resultCode, Function<LoginClient.Request, LoginClient.Result> result) {
    // A token left by an earlier login would make the button log out instead.
    AccessToken.setCurrentAccessToken(null);
    activity.findViewById(R.id.facebook_login_button).performClick();
    ShadowActivity shadow = shadowOf(activity);
    Intent login = shadow.getNextStartedActivityForResult().intent;
    LoginClient.Request request = login.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
    shadow.receiveResult(login, resultCode, new Intent().putExtra(LoginFragment.RESULT_KEY, result.apply(request)));
  }
}
