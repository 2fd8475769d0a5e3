// Stand-in for Play Billing's BillingFlowParams (the Play Billing library needs the Play Store).
package com.android.billingclient.api;

public final class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** Takes a null SkuDetails too; the purchase flow then ends with an error. */
        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
