/*
 * Shows the premium purchase screen; when the upgrade button is tapped, it logs a confirmation
 * event and asks the host PremiumActivity to start the purchase.
 */
package app.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.activities.PremiumActivity;

import base.BaseFormFragment;

import util.Analytics;

public class PremiumFragment extends BaseFormFragment {
    public static PremiumFragment newInstance() {
        Bundle args = new Bundle();

        PremiumFragment fragment = new PremiumFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void onPurchaseClicked(View view) {
        // Logged before the null check, so the event is sent even when the fragment is detached
        // and no purchase starts.
        Analytics.logEvent(firebaseAnalytics, "purchase_premium_confirmation");

        // The cast assumes the host is a PremiumActivity.
        if (getActivity() != null) {
            ((PremiumActivity) getActivity()).startPurchase();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the other fragments here, no injection is done; only the base setup runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.purchase_premium_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button upgradeToProButton = view.findViewById(R.id.upgrade_to_pro_button);

        upgradeToProButton.setOnClickListener(this::onPurchaseClicked);
    }
}
