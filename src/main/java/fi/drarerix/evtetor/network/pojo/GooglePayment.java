/*
 * Holds the fields of a purchase record as an immutable value. Each @SerializedName key equals its
 * field name, so the JSON keys stay fixed even if a field is renamed.
 */
package fi.drarerix.evtetor.network.pojo;

import com.google.gson.annotations.SerializedName;

public class GooglePayment {
    @SerializedName("orderId")
    public final String orderId;

    @SerializedName("packageName")
    public final String packageName;

    @SerializedName("productId")
    public final String productId;

    @SerializedName("purchaseTime")
    public final double purchaseTime;

    @SerializedName("purchaseState")
    public final int purchaseState;

    @SerializedName("developerPayload")
    public final String developerPayload;


    /**
     * Assigns every field exactly once; there are no setters, so a changed record needs a new
     * instance.
     */
    public GooglePayment(final String orderId, final String packageName, final String productId, final double purchaseTime, final int purchaseState, final String developerPayload) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
    }
}
