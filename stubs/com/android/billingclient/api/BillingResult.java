// Stand-in for Play Billing's BillingResult (the Play Billing library needs the Play Store).
package com.android.billingclient.api;

/** A response code (0 OK, 1 user cancelled, 3 billing unavailable, 5 developer error, 8 not owned). */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
