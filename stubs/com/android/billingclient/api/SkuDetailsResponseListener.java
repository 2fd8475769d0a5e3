// Stand-in for Play Billing's SkuDetailsResponseListener (the Play Billing library needs the Play Store).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
}
