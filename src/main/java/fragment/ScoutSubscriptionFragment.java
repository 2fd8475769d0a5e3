/*
 * A tap on the purchase button first logs purchase_scout_confirmation through the Firebase
 * instance that BaseFragment sets in onCreate. It then calls startPurchase on the host. The event
 * is logged before any purchase starts, so it counts taps, not completed purchases.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFormFragment;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.activities.ScoutSubscriptionActivity;

import util.Analytics;

/**
 * Confirmation screen for buying the scout subscription. The purchase itself is done by the host
 * activity.
 */
public class ScoutSubscriptionFragment extends BaseFormFragment {
    public static ScoutSubscriptionFragment newInstance() {
        return new ScoutSubscriptionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.purchase_scout_subscription_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.purchase_scout_subscription_button).setOnClickListener(this::onPurchaseClicked);
    }

    private void onPurchaseClicked(View view) {
        Analytics.logEvent(firebaseAnalytics, "purchase_scout_confirmation");
        // The cast requires the host to be a ScoutSubscriptionActivity. A tap after the fragment
        // is detached only logs the event.
        if (getActivity() != null) {
            ((ScoutSubscriptionActivity) getActivity()).startPurchase();
        }
    }
}
