// Stand-in for Play Billing's ConsumeResponseListener, under the name the app's BillingManager uses
// (the Play Billing library needs the Play Store).
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface ConsumeListener {
    void onConsumed(BillingResult result, String purchaseToken);
}
