// Stand-in for Play Billing's BillingResult (the Play Billing library needs the Play Store).
package com.android.billingclient.api;

/** A response code (0 OK, 1 user cancelled, 3 billing unavailable, 5 developer error, 8 not owned). */
public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public static final class Builder {
        private int responseCode;

        public Builder setResponseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return new BillingResult(responseCode);
        }
    }
}
