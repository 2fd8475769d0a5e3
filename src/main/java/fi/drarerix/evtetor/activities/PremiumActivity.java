/*
 * Drawer screen that sells premium through the app-wide BillingManager. startPurchase registers
 * this activity as the billing listener and hands the manager the injected user store, and the
 * purchase outcome then lands in onResult, which shows a toast and closes the screen. onCreate
 * injects the store, which startPurchase needs.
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

import app.map.PremiumFragment;

import account.UserStore;

import util.Navigator;

public class PremiumActivity extends BaseDrawerActivity implements PurchaseCallback {
    private static final String TAG = PremiumActivity.class.getCanonicalName();

    UserStore userRepository;

    @Override
    protected Fragment createFragment() {
        return PremiumFragment.newInstance();
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public String getScreenName() {
        return "PurchasePremium";
    }

    /**
     * Logged-out or invalid users go to login. Otherwise earlier in-app purchases are consumed
     * first, and the "evtetor_premium" flow starts whatever the consume result was.
     */
    public void startPurchase() {
        User user = userRepository.getUser();
        if (user == null || !user.isValid()) {
            Navigator.navigateToLogin(PremiumActivity.this);
        } else {
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Purchase button clicked")
                .build());
            BillingManager billingManager =
                    EvtetorApplication.getInstance().getBillingManager();
            // Listener and store are set on the shared manager before any billing call, so the
            // outcome reaches this activity rather than a listener registered earlier.
            billingManager.setListener(this);
            billingManager.setUserStore(userRepository);
            // The consume outcome goes to this anonymous callback, not to the activity's own
            // onResult, so it cannot close the screen.
            billingManager.consumeInAppPurchases(new PurchaseCallback() {
                @Override
                public void onResult(boolean success) {
                    // PremiumActivity.this is needed, because plain this here is the anonymous
                    // callback.
                    billingManager.launchPurchaseFlow(PremiumActivity.this,
                            billingManager.findSkuDetails("evtetor_premium"));
                }
            });
        }
    }

    @Override
    public void onResult(final boolean success) {
        // The screen finishes on both outcomes, so a failed purchase also returns to the previous
        // screen.
        if (success) {
            EvtetorApplication.getInstance().showToast(R.string.premium_purchased);
        } else {
            EvtetorApplication.getInstance().showToast(R.string.purchase_failed);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills userRepository, which startPurchase reads.
        EvtetorApplication.getInstance().getComponent().inject(this);
    }
}
