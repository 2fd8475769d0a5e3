/*
 * Settings panel that shows the signed-in user's email and the paid-until dates of the premium,
 * scout and mk subscriptions, and offers purchase and logout actions. onFinishInflate looks up the
 * child views and gets the Firebase analytics instance. setActivity then supplies the activity
 * and, from its application, the Google Analytics tracker. setCurrentUser must come last, because
 * it reads the activity's screen name and fills the views. Purchase clicks and product impressions
 * go to the tracker when one exists, and click events always go to Firebase. Logout passes through
 * a confirmation dialog, and its answer is logged.
 */
package fi.drarerix.evtetor.views;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;

import account.UserStore;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.activities.SettingsActivity;
import fi.drarerix.evtetor.network.pojo.User;

import util.Analytics;
import util.Navigator;

public class LicenseView extends FrameLayout {
    private SettingsActivity settingsActivity;
    private UserStore currentUserStore;

    private TextView emailText;
    private TextView premiumPaidUntilText;
    private TextView scoutPaidUntilText;
    private TextView mkPaidUntilText;
    private Button purchaseScoutButton;
    private Button premiumUpgradeButton;
    private Button debugResetPremiumButton;
    private Button debugResetScoutButton;
    private Button logoutButton;
    private View mkSubscriptionView;

    private Tracker tracker;
    private FirebaseAnalytics analytics;

    /**
     * Built when the view is constructed, after the superclass constructor has set the context, so
     * dates follow that context's short date format.
     */
    private java.text.DateFormat dateFormat = DateFormat.getDateFormat(getContext());

    public LicenseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Positive answer: logs logout_confirmation with answer=true, then has the settings activity
     * clear the app's data.
     */
    private void onLogoutConfirmed(DialogInterface v, int which) {
        final Bundle confirmationExtras = new Bundle();
        confirmationExtras.putBoolean("answer", true);
        analytics.logEvent("logout_confirmation", confirmationExtras);
        settingsActivity.clearAppData();
    }

    /**
     * Negative answer only logs the same event with answer=false, and nothing else changes.
     */
    private void onLogoutCancelled(DialogInterface v, int which) {
        final Bundle confirmationExtras = new Bundle();
        confirmationExtras.putBoolean("answer", false);
        analytics.logEvent("logout_confirmation", confirmationExtras);
    }

    /**
     * Logs the logout tap itself, then opens a yes/no alert on the settings activity, so
     * setActivity must have run first; the outcome is handled by the two button callbacks.
     */
    private void showLogoutDialog(View v) {
        Analytics.logEvent(analytics, "logout");
        new AlertDialog.Builder(settingsActivity)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_confirmation_message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> LicenseView.this.onLogoutConfirmed(dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) -> LicenseView.this.onLogoutCancelled(dialog, which))
                .show();
    }

    /**
     * Tracker hits are skipped when no tracker is set, but the analytics event and navigation
     * always happen. The "evtetor_premium" key must match the product catalog.
     */
    private void onPurchasePremiumClicked(String listName, String screenName, View v) {
        if (tracker != null) {
            final ProductAction action = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(listName);
            final HitBuilders.HitBuilder hitBuilder = new HitBuilders.ScreenViewBuilder().addProduct(EvtetorApplication.getInstance().getProductCatalog().getProduct("evtetor_premium")).setProductAction(action);
            tracker.setScreenName(screenName);
            tracker.send(hitBuilder.build());
        }
        Analytics.logEvent(analytics, "purchase_premium");
        Navigator.openPremiumPurchase(settingsActivity);
    }

    /**
     * Same flow as the premium handler, but it reports the scout_subscription product and opens
     * the scout purchase screen; the tracker hit records a click from the given list under the
     * given screen name.
     */
    private void onPurchaseScoutClicked(String listName, String screenName, View v) {
        if (tracker != null) {
            final ProductAction action = new ProductAction(ProductAction.ACTION_CLICK).setProductActionList(listName);
            final HitBuilders.HitBuilder hitBuilder = new HitBuilders.ScreenViewBuilder().addProduct(EvtetorApplication.getInstance().getProductCatalog().getProduct("scout_subscription")).setProductAction(action);
            tracker.setScreenName(screenName);
            tracker.send(hitBuilder.build());
        }
        Analytics.logEvent(analytics, "purchase_scout");
        Navigator.openScoutPurchase(settingsActivity);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        premiumPaidUntilText = findViewById(R.id.premium_paid_until);
        premiumUpgradeButton = findViewById(R.id.premium_upgrade_button);

        scoutPaidUntilText = findViewById(R.id.scout_subscription_paid_until);
        purchaseScoutButton = findViewById(R.id.purchase_scout_subscription_button);

        mkPaidUntilText = findViewById(R.id.mk_subscription_paid_until);
        mkSubscriptionView = findViewById(R.id.mk_subscription_view);

        debugResetPremiumButton = findViewById(R.id.settings_debug_reset_premium);
        debugResetScoutButton = findViewById(R.id.settings_debug_reset_scout_subscription);

        emailText = findViewById(R.id.settings_email_address);
        logoutButton = findViewById(R.id.logout_button);

        // Fetched here rather than in setActivity, so Firebase logging works even when no tracker
        // is available.
        analytics = FirebaseAnalytics.getInstance(getContext());
    }

    /**
     * A null activity is stored but leaves the previous tracker untouched.
     */
    public void setActivity(SettingsActivity activity) {
        settingsActivity = activity;
        if (settingsActivity != null) {
            this.tracker = ((EvtetorApplication) settingsActivity.getApplication()).getTracker();
        }
    }

    /**
     * Expects onFinishInflate and setActivity to have run, since settingsActivity and the child
     * views are used without checks. The screen name is read once and reused by both purchase
     * listeners and both impression hits.
     */
    public void setCurrentUser(User currentUser) {
        final String screenName = settingsActivity.getScreenName();

        emailText.setText(currentUser.email);
        logoutButton.setOnClickListener(logoutClickListener);

        // A paid user sees the date, and the button is relabelled to continue; otherwise the text
        // reads not_valid and the button keeps its layout label. In either case the button is made
        // visible below.
        if (currentUser.isPaidUser()) {
            premiumPaidUntilText.setText(dateFormat.format(currentUser.paidUntil));
            premiumUpgradeButton.setText(R.string.purchase_premium_continue);
        } else {
            premiumPaidUntilText.setText(getResources().getString(R.string.not_valid));
        }
        premiumUpgradeButton.setVisibility(VISIBLE);
        premiumUpgradeButton.setOnClickListener(v -> onPurchasePremiumClicked("Settings", screenName, v));

        // Records an impression of the premium product in the Settings list, separate from the
        // click hit sent when the button is pressed.
        if (tracker != null) {
            final HitBuilders.HitBuilder hitBuilder = new HitBuilders.ScreenViewBuilder().addImpression(EvtetorApplication.getInstance().getProductCatalog().getProduct("evtetor_premium"), "Settings");
            tracker.setScreenName(screenName);
            tracker.send(hitBuilder.build());
        }

        // Scout mirrors premium: date and continue label when paid, not_valid otherwise, and the
        // button is always shown.
        if (currentUser.isScoutPaidUser()) {
            scoutPaidUntilText.setText(dateFormat.format(currentUser.scoutPaidUntil));
            purchaseScoutButton.setText(R.string.purchase_scout_subscription_continue);
        } else {
            scoutPaidUntilText.setText(getResources().getString(R.string.not_valid));
        }
        purchaseScoutButton.setVisibility(VISIBLE);
        purchaseScoutButton.setOnClickListener(v -> onPurchaseScoutClicked("Settings", screenName, v));

        // The mk section has no purchase button and is only ever made visible here. For other
        // users it keeps the layout's visibility, and setting a user without mk later does not
        // hide it again.
        if (currentUser.isMkUser()) {
            mkSubscriptionView.setVisibility(VISIBLE);
            mkPaidUntilText.setText(dateFormat.format(currentUser.mkPaidUntil));
        }

        if (tracker != null) {
            final HitBuilders.HitBuilder hitBuilder = new HitBuilders.ScreenViewBuilder().addImpression(EvtetorApplication.getInstance().getProductCatalog().getProduct("scout_subscription"), "Settings");
            tracker.setScreenName(screenName);
            tracker.send(hitBuilder.build());
        }

    }

    public void setCurrentUserStore(UserStore userStore) {
        this.currentUserStore = userStore;
    }

    /**
     * Created at construction but attached only in setCurrentUser, so this class gives the logout
     * button no listener until a user is set.
     */
    private View.OnClickListener logoutClickListener = (v) -> LicenseView.this.showLogoutDialog(v);
}
