// Stand-in for Play Billing's BillingClientStateListener, under the name the app's BillingManager uses
// (the Play Billing library needs the Play Store).
package billingapi;

import com.android.billingclient.api.BillingResult;

public interface ConnectionListener {
    void onSetupFinished(BillingResult result);

    void onDisconnected();
}
