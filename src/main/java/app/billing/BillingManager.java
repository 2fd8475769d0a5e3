/*
 * Sells two Play Billing products, acknowledges purchases, reports them to analytics and registers
 * them with the app's backend. The constructor builds the HTTP client and analytics handles, then
 * connects billing; on success it loads SKU details into skuDetailsList. getProduct,
 * findSkuDetails and handlePurchaseResult all read that list, so prices are known only after the
 * asynchronous query returns. Purchase updates go from onPurchasesUpdated to handlePurchase.
 * Unacknowledged purchases are acknowledged first and finished in onAcknowledged through
 * pendingPurchase and pendingSku; acknowledged ones go straight to handlePurchaseResult, which
 * posts to the backend and tells the listener. setUserStore must be called before a successful
 * purchase is handled, because the post reads the current user's id and token.
 */
package app.billing;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import account.UserStore;

import billingapi.AcknowledgeListener;
import billingapi.AcknowledgeRequest;
import billingapi.ConnectionListener;
import billingapi.ConsumeListener;
import billingapi.ConsumeRequest;
import billingapi.PurchaseQueryListener;
import billingapi.PurchaseUpdateListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.network.pojo.PaymentResponse;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import util.ApiClient;

public class BillingManager implements AcknowledgeListener, PurchaseUpdateListener {

    private static final String TAG = "c6.c";
    private UserStore userStore;
    private PurchaseCallback listener;
    /**
     * Last purchase list delivered to onPurchasesUpdated.
     */
    private List purchases = new ArrayList<>();
    /**
     * Filled by the SKU details query; empty until that query succeeds.
     */
    private List skuDetailsList = new ArrayList<>();
    private BillingClient billingClient;

    private final OkHttpClient httpClient;
    private final Tracker tracker;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds a single purchase awaiting acknowledgement, together with its SKU; a later
     * unacknowledged purchase overwrites it before onAcknowledged runs.
     */
    private Purchase pendingPurchase;
    private String pendingSku;
    private final FirebaseAnalytics firebaseAnalytics;


    /**
     * Runs once per SKU in the purchase, so a multi-SKU purchase can report several results.
     */
    private void handlePurchase(Purchase purchase) {
        List skuList = purchase.getSkus();
        for (Object o : skuList) {
            String sku = (String) o;
            // purchase state 1: purchased
            if (purchase.getPurchaseState() == 1) {
                // Unacknowledged purchases are acknowledged first, and their result is reported
                // from onAcknowledged; purchases already acknowledged count as success at once.
                if (!purchase.isAcknowledged()) {
                    AcknowledgeRequest ackPurchase = AcknowledgeRequest.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.acknowledgePurchase(ackPurchase, this);
                    pendingPurchase = purchase;
                    pendingSku = sku;
                } else {
                    handlePurchaseResult(PurchaseType.parse(sku), purchase, true);
                }
            } else {
                // Any other state, such as pending, is reported as a failure, which also sends
                // false to the listener.
                handlePurchaseResult(PurchaseType.parse(sku), purchase, false);
            }
        }
    }

    /**
     * Sends the JSON with the current user's token as the Authorization header. The call is
     * enqueued through the Firebase Performance wrapper, so the callback runs later on OkHttp's
     * thread rather than on the caller's. It needs userStore set and a current user present.
     */
    private Call postPurchase(String url, String data, Callback callback) throws IOException {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, data);
        Request request =
                new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .header("Authorization", userStore.getCurrentUser().token)
                        .build();
        Call call = this.httpClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, callback);
        return call;
    }

    /**
     * Replaces the contents rather than the reference, so the field keeps pointing to the same
     * list.
     */
    private void setSkuDetails(List tempList) {
        skuDetailsList.clear();
        skuDetailsList.addAll(tempList);
    }

    private void setPurchases(List tempList) {
        // A null list is ignored, which keeps the previous purchases.
        if (tempList == null) {
            return;
        }
        purchases.clear();
        purchases.addAll(tempList);

    }

    private void setUpBilling() {
        Log.d(TAG, "setUpBilling");
        // Uses the application context, and registers this object to receive every purchase
        // update.
        billingClient = BillingClient.newBuilder(EvtetorApplication.getInstance().getApplicationContext()).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new ConnectionListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "onBillingSetupFinished");
                // Response code 0 means the connection is ready; only then are product details
                // requested.
                if (billingResult.getResponseCode() == 0) {
                    List skuList = new ArrayList<>();
                    skuList.add("evtetor_premium");
                    skuList.add("scout_subscription");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    // Both product ids are queried under the in-app type.
                    params.setSkusList(skuList).setType("inapp");
                    billingClient.querySkuDetailsAsync(params.build(), (queryResult, details) -> onSkuDetailsResponse(billingResult, queryResult, details));

                } else {
                    Log.e(TAG, "onBillingSetupFinished response code: " + billingResult.getResponseCode());
                }
            }

            // The list parameter shadows the field of the same name; setSkuDetails copies it into
            // the field.
            private void onSkuDetailsResponse(BillingResult billingResult, BillingResult queryResult, List skuDetailsList) {
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    for (Object skuDetail : skuDetailsList) {
                        SkuDetails skuDetailsObject = (SkuDetails) skuDetail;
                        String sku = skuDetailsObject.getSku();
                        String price = skuDetailsObject.getPrice();
                        Log.d(TAG, "SKU: " + sku + ", Price: " + price);

                    }
                    setSkuDetails(skuDetailsList);
                } else {
                    Log.e(TAG, "querySkuDetailsAsync response code: " + billingResult.getResponseCode());
                    if (skuDetailsList == null) {
                        Log.e(TAG, "querySkuDetailsAsync skuDetailsList is null.");
                    }
                }
            }

            @Override
            public void onDisconnected() {
                // Disconnection is only logged; no reconnection is attempted here.
                Log.d(TAG, "onBillingServiceDisconnected");
            }

        });
    }

    /**
     * Code 0 hands each purchase to handlePurchase. Code 1 (user cancelled), code 7 (already
     * owned) and any other code send false to the listener.
     */
    @Override // PurchaseUpdateListener
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        Log.d(TAG, "onPurchasesUpdated");
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Object o : list) {
                Purchase purchase = (Purchase) o;
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            Log.d(TAG, "user cancelled purchase.");
            if (listener != null) {
                listener.onResult(false);
            }
        } else if (billingResult.getResponseCode() == 7) {
            Log.d(TAG, "user Already Purchased.");
            if (listener != null) {
                listener.onResult(false);
            }
        } else {
            Log.e(TAG, "onPurchasesUpdated response code: " + billingResult.getResponseCode());
            if (purchases == null) {
                Log.e(TAG, "onPurchasesUpdated purchases is null.");
            }
            if (listener != null) {
                listener.onResult(false);
            }
        }

        // Stores the delivered list as the last known purchases; setPurchases ignores null.
        if (purchases != null) {
            setPurchases(list);
        }
    }

    @Override // AcknowledgeListener
    public void onAcknowledged(BillingResult billingResult) {
        // Only a successful acknowledgement with a pending purchase completes it and clears the
        // pending fields; on failure nothing is reported and the pending fields stay set.
        if (billingResult.getResponseCode() == 0 && pendingPurchase != null && pendingSku != null) {
            handlePurchaseResult(PurchaseType.parse(pendingSku), pendingPurchase, true);
            pendingPurchase = null;
            pendingSku = null;
        }
    }

    /**
     * Consumes every owned in-app purchase. With none owned, the callback gets true once.
     * Otherwise it fires once per consume result, so N purchases can give N calls with mixed
     * results.
     */
    public void consumeInAppPurchases(PurchaseCallback callback) {
        billingClient.queryPurchasesAsync("inapp", new PurchaseQueryListener() {

            @Override
            public void onPurchasesQueried(BillingResult billingResult, List purchases) {
                if (purchases.isEmpty()) {
                    if (callback != null) {
                        callback.onResult(true);
                    }
                    return;
                }
                for (Object purchaseObj : purchases) {
                    Purchase purchase = (Purchase) purchaseObj;
                    ConsumeRequest consumeParams = ConsumeRequest.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    billingClient.consumeAsync(consumeParams, new ConsumeListener() {
                        @Override
                        public void onConsumed(BillingResult billingResult, String purchaseToken) {
                            if (billingResult.getResponseCode() == 0) {
                                Log.d(TAG, "Consumed the purchase");
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            } else {
                                Log.d(TAG, "failed Consume the purchase");
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts the billing connection immediately, so the application instance must already exist.
     */
    public BillingManager() {
        this.httpClient = new OkHttpClient();
        this.tracker = EvtetorApplication.getInstance().getTracker();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(EvtetorApplication.getInstance().getApplicationContext());
        setUpBilling();
    }

    /**
     * Converts the price from micros, e.g. 4990000 gives 4.99. When the id is not found, including
     * before details load, it returns a premium placeholder with price 0 and quantity 0.
     */
    public Product getProduct(String productId) {
        for (Object skuDetailsObj : skuDetailsList) {
            SkuDetails skuDetails = (SkuDetails) skuDetailsObj;
            if (skuDetails.getSku().equals(productId)) {
                return new Product().setId(skuDetails.getSku()).setName(skuDetails.getTitle()).setPrice((((double) skuDetails.getPriceAmountMicros()) / 1000000.0d)).setQuantity(1);
            }
        }
        return new Product().setId("evtetor_premium").setName("Premium").setPrice(0.0d).setQuantity(0);
    }

    /**
     * Returns null when the id is unknown or the details have not loaded yet.
     */
    public SkuDetails findSkuDetails(String productId) {
        for (Object skuDetailsObj : skuDetailsList) {
            SkuDetails skuDetails = (SkuDetails) skuDetailsObj;
            if (skuDetails.getSku().equals(productId)) {
                return skuDetails;
            }
        }
        return null;
    }

    public void launchPurchaseFlow(Activity activity, SkuDetails skuDetails) {
        BillingFlowParams purchaseParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The returned code is only logged; the purchase outcome arrives later through
        // onPurchasesUpdated.
        BillingResult responseCode = billingClient.launchBillingFlow(activity, purchaseParams);
        Log.d(TAG, "purchase response code: " + responseCode.getResponseCode());
    }

    public void setListener(PurchaseCallback callback) {
        listener = callback;
    }

    public void setUserStore(UserStore store) {
        userStore = store;
    }

    /**
     * Sets the premium_user property for PREMIUM_USER and scout_user for every other type, NONE
     * included. A failure tells the listener false and stops there.
     */
    public void handlePurchaseResult(PurchaseType productId, Purchase purchase, Boolean success) {
        if (productId.equals(PurchaseType.PREMIUM_USER)) {
            this.firebaseAnalytics.setUserProperty("premium_user", success ? "true" : "false");
        } else {
            this.firebaseAnalytics.setUserProperty("scout_user", success ? "true" : "false");
        }
        if (!success) {
            if (listener != null) {
                listener.onResult(false);
            }
            return;
        }

        // toString yields the SKU; NONE yields an empty string, which matches no details, so
        // nothing is posted.
        SkuDetails skuDetails = findSkuDetails(productId.toString());
        if (productId != PurchaseType.NONE && skuDetails != null && purchase != null) {
            double value = skuDetails.getPriceAmountMicros();
            // post purchase could contain value added tax.
            double transactionRevenue = value / 1000000.0d;
            // Example: a price of 12.40 gives tax 12.40 - 10.00 = 2.40 and a net of 10.00,
            // reported as revenue 7.00 and shipping 3.00.
            double transactionTax = transactionRevenue - (0.8064516129032259d * transactionRevenue); // 24 % VAT share of the gross price
            double transactionRevenueWithoutTax = transactionRevenue - transactionTax;
            String currencyCode = skuDetails.getPriceCurrencyCode();
            ProductAction pAction = new ProductAction("purchase")
                    .setTransactionId(purchase.getOrderId())
                    .setTransactionRevenue(0.7d * transactionRevenueWithoutTax)
                    .setTransactionShipping(transactionRevenueWithoutTax * 0.3d)
                    .setTransactionTax(transactionTax)
                    .setTransactionAffiliation("Google Play");

            Product product = new Product()
                    .setId(skuDetails.getSku())
                    .setName(skuDetails.getTitle());

            HitBuilders.ScreenViewBuilder builder =
                    new HitBuilders.ScreenViewBuilder()
                            .addProduct(product)
                            .setProductAction(pAction);

            // The currency is set on the tracker before sending, so the hit carries it.
            this.tracker.set("&cu", currencyCode);
            this.tracker.send(builder.build());

            // Any SKU other than the premium one is labelled as the scout subscription.
            String paymentType = skuDetails.getSku().equals("evtetor_premium") ? "premium_subscription" : "scout_subscription";
            // The purchase's original JSON is embedded as a nested object; the signature is
            // embedded as a string.
            String payload = "{\n"
                    + "   \"type\":\"google\",\n"
                    + "   \"payment_type\":\"" + paymentType + "\",\n"
                    + "   \"data\": " + purchase.getOriginalJson() + ",\n"
                    + "   \"signature\": \"" + purchase.getSignature() + "\"\n"
                    + "}";
            // Needs userStore set and a current user, or this throws before any request is sent.
            String url = ApiClient.getBaseUrl() + "users/" + userStore.getCurrentUser().id + "/payments.json";
            try {
                postPurchase(url, payload, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "Error posting purchase to backend", e);
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // When the body is null the listener is not called.
                        if (response.body() == null) {
                            // this should not happened, however just to protect when the response is null
                            Log.e(TAG, "Error posting purchase to backend");
                            return;
                        }
                        // The body can be read only once, so it is kept for both the success and
                        // failure branches.
                        String json = response.body().string();
                        if (response.isSuccessful()) {
                            Log.d(TAG, "Purchase saved successfully");

                            PaymentResponse postResponse = (PaymentResponse) ApiClient.getJsonParser().fromJson(json, PaymentResponse.class);
                            if (postResponse.user != null) {
                                // The user returned by the backend replaces the stored current
                                // user.
                                userStore.setCurrentUser(postResponse.user);
                            } else {
                                Log.e(TAG, "Something wrong getting new user with json string");
                            }

                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("Action")
                                    .setAction(skuDetails.getTitle() + " purchased successful")
                                    .build());
                            Bundle bundle = new Bundle();
                            bundle.putString("type", paymentType);
                            firebaseAnalytics.logEvent("purchase_successful", bundle);
                            if (listener != null) {
                                listener.onResult(true);
                            }
                        } else {
                            Log.e(TAG, "Error in purchase " + json);
                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", paymentType);
                            bundle.putString("response", json);
                            firebaseAnalytics.logEvent("purchase_failed", bundle);
                            if (listener != null) {
                                listener.onResult(false);
                            }
                        }
                    }
                });
            } catch (IOException e) {
                // Failing to create the request counts as a failed purchase.
                e.printStackTrace();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }
    }
}
