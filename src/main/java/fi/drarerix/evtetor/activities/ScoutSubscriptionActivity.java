/*
 * Drawer screen that sells the scout subscription through the shared BillingManager, in the same
 * way as the premium screen but with the "scout_subscription" product. A user without a valid
 * stored account goes to login. Otherwise earlier in-app purchases are consumed, and the
 * subscription flow starts once that consume call reports back. The final outcome arrives at
 * onResult, which shows a toast and finishes. onCreate injects the user store and also takes the
 * tracker from the application.
 */
package fi.drarerix.evtetor.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.User;

import app.activity.BaseDrawerActivity;

import app.billing.BillingManager;
import app.billing.PurchaseCallback;

import fragment.ScoutSubscriptionFragment;

import account.UserStore;

import util.Navigator;

public class ScoutSubscriptionActivity extends BaseDrawerActivity
        implements PurchaseCallback {
    private static final String TAG = ScoutSubscriptionActivity.class.getCanonicalName();

    UserStore userRepository;

    @Override
    protected Fragment createFragment() {
        return ScoutSubscriptionFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "PurchaseScoutSubscription";
    }

    /**
     * Reads the stored user on each click, so a login made since the screen opened is seen.
     */
    public void startPurchase() {
        User user = userRepository.getUser();
        if (user == null || !user.isValid()) {
            Navigator.navigateToLogin(this);
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action")
                    .setAction("Scout subscription purchase button clicked")
                    .build());
            BillingManager billingManager =
                    EvtetorApplication.getInstance().getBillingManager();
            // Set before consuming, so the purchase outcome is delivered to this activity.
            billingManager.setListener(this);
            billingManager.setUserStore(userRepository);
            billingManager.consumeInAppPurchases(new PurchaseCallback() {
                @Override
                public void onResult(boolean success) {
                    billingManager.launchPurchaseFlow(ScoutSubscriptionActivity.this,
                            billingManager.findSkuDetails("scout_subscription"));
                }
            });
        }
    }

    @Override
    public void onResult(final boolean success) {
        // The screen finishes on both outcomes, so a failed purchase also leaves this screen.
        if (success) {
            EvtetorApplication.getInstance().showToast(R.string.scout_purchased);
        } else {
            EvtetorApplication.getInstance().showToast(R.string.purchase_failed);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvtetorApplication.getInstance().getComponent().inject(this);
        // Reassigns tracker from the application after the base onCreate, so the click event in
        // startPurchase goes through that tracker.
        tracker = ((EvtetorApplication) getApplication()).getTracker();
    }

}
