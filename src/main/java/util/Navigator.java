/*
 * Static entry points that each start one account or purchase activity through open(), which pairs
 * the start with the same slide animations. Several names are aliases that call another entry
 * point, so each target screen is opened by a single code path.
 */
package util;

import android.app.Activity;
import android.content.Intent;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.activities.LoginActivity;
import fi.drarerix.evtetor.activities.PremiumActivity;
import fi.drarerix.evtetor.activities.RegisterActivity;
import fi.drarerix.evtetor.activities.ResetPasswordActivity;
import fi.drarerix.evtetor.activities.ScoutSubscriptionActivity;

/**
 * Opens the account and purchase screens from any screen, under the names the screens use.
 */
public final class Navigator {
    private Navigator() {
    }

    /**
     * overridePendingTransition has to come right after startActivity to apply to this transition;
     * the intent carries no extras or flags.
     */
    private static void open(Activity activity, Class<? extends Activity> screen) {
        activity.startActivity(new Intent(activity, screen));
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public static void openLogin(Activity activity) {
        open(activity, LoginActivity.class);
    }

    public static void navigateToLogin(Activity activity) {
        // Alias of openLogin.
        openLogin(activity);
    }

    public static void openSignUp(Activity activity) {
        open(activity, RegisterActivity.class);
    }

    public static void openRegister(Activity activity) {
        // openRegister and openRegistration both forward to openSignUp.
        openSignUp(activity);
    }

    public static void openRegistration(Activity activity) {
        openSignUp(activity);
    }

    public static void openPasswordRecovery(Activity activity) {
        open(activity, ResetPasswordActivity.class);
    }

    public static void openPremiumPurchase(Activity activity) {
        open(activity, PremiumActivity.class);
    }

    public static void openPaywall(Activity activity) {
        // openPaywall, openUpgrade and navigateToPremium all forward to openPremiumPurchase.
        openPremiumPurchase(activity);
    }

    public static void openUpgrade(Activity activity) {
        openPremiumPurchase(activity);
    }

    public static void navigateToPremium(Activity activity) {
        openPremiumPurchase(activity);
    }

    public static void openScoutSubscription(Activity activity) {
        open(activity, ScoutSubscriptionActivity.class);
    }

    public static void openScoutPurchase(Activity activity) {
        // Alias of openScoutSubscription.
        openScoutSubscription(activity);
    }
}
