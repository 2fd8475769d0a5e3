// Stand-in for Play Billing's BillingClient (the Play Billing library needs the Play Store). There
// is no store to pay at, so it answers unpaid: set-up succeeds, each product asked for is listed
// with a price, no purchase is owned, and a purchase flow ends in onPurchasesUpdated with
// BILLING_UNAVAILABLE (DEVELOPER_ERROR without SkuDetails). Only a test's own call to
// setPurchasesForTest makes it report purchases. Answers come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import billingapi.AcknowledgeListener;
import billingapi.AcknowledgeRequest;
import billingapi.ConnectionListener;
import billingapi.ConsumeListener;
import billingapi.ConsumeRequest;
import billingapi.PurchaseQueryListener;
import billingapi.PurchaseUpdateListener;

public class BillingClient {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int DEVELOPER_ERROR = 5;
    private static final int ITEM_NOT_OWNED = 8;
    /** Every product's price, in euros. */
    private static final long PRICE_MICROS = 4_990_000;
    /** What a test said the user buys; guarded by itself. */
    private static final List<Purchase> purchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchaseUpdateListener purchaseListener;

    private BillingClient(PurchaseUpdateListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the purchases the user makes. A purchase flow for one of their products
     * reports them, and the owned-purchase query lists them until they are consumed. An empty
     * list brings back the unpaid answers.
     */
    public static void setPurchasesForTest(List<Purchase> bought) {
        synchronized (purchases) {
            purchases.clear();
            purchases.addAll(bought);
        }
    }

    public void startConnection(ConnectionListener listener) {
        handler.post(() -> listener.onSetupFinished(new BillingResult(OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                details.add(new SkuDetails(new JSONObject()
                        .put("productId", sku)
                        .put("title", sku)
                        .put("price", String.format(Locale.ROOT, "%.2f €", PRICE_MICROS / 1e6))
                        .put("price_amount_micros", PRICE_MICROS)
                        .put("price_currency_code", "EUR")
                        .toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        handler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        BillingResult result;
        if (params.skuDetails == null) {
            result = new BillingResult(DEVELOPER_ERROR);
        } else {
            synchronized (purchases) {
                for (Purchase purchase : purchases) {
                    if (purchase.getSkus().contains(params.skuDetails.getSku())) {
                        bought.add(purchase);
                    }
                }
            }
            result = new BillingResult(bought.isEmpty() ? BILLING_UNAVAILABLE : OK);
        }
        handler.post(() -> purchaseListener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
        return result;
    }

    public void queryPurchasesAsync(String skuType, PurchaseQueryListener listener) {
        List<Purchase> owned;
        synchronized (purchases) {
            owned = new ArrayList<>(purchases);
        }
        handler.post(() -> listener.onPurchasesQueried(new BillingResult(OK), owned));
    }

    public void acknowledgePurchase(AcknowledgeRequest request, AcknowledgeListener listener) {
        BillingResult result = new BillingResult(update(request.getPurchaseToken(), true) ? OK : ITEM_NOT_OWNED);
        handler.post(() -> listener.onAcknowledged(result));
    }

    public void consumeAsync(ConsumeRequest request, ConsumeListener listener) {
        BillingResult result = new BillingResult(update(request.getPurchaseToken(), false) ? OK : ITEM_NOT_OWNED);
        handler.post(() -> listener.onConsumed(result, request.getPurchaseToken()));
    }

    /** Marks the owned purchase with the token acknowledged, or takes it out; false if none has it. */
    private static boolean update(String token, boolean acknowledge) {
        synchronized (purchases) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                if (purchase.getPurchaseToken().equals(token)) {
                    if (!acknowledge) {
                        purchases.remove(i);
                        return true;
                    }
                    try {
                        String json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true).toString();
                        purchases.set(i, new Purchase(json, purchase.getSignature()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return true;
                }
            }
            return false;
        }
    }

    public static final class Builder {
        private PurchaseUpdateListener listener;

        /** Pending purchases are reported like others, with purchase state 2. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
