// Stand-in for Play Billing's PurchasesResponseListener, under the name the app's BillingManager uses
// (the Play Billing library needs the Play Store).
package billingapi;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchaseQueryListener {
    void onPurchasesQueried(BillingResult result, List<Purchase> purchases);
}
