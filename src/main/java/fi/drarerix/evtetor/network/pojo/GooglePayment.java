package fi.drarerix.evtetor.network.pojo;

import l4.JsonName;

/**
 * Immutable purchase payload. Its JSON keys are camelCase like the field names, unlike the
 * snake_case keys in the other models.
 */
public class GooglePayment {
    @JsonName("orderId")
    public final String orderId;

    @JsonName("packageName")
    public final String packageName;

    @JsonName("productId")
    public final String productId;

    @JsonName("purchaseTime")
    public final double purchaseTime;

    @JsonName("purchaseState")
    public final int purchaseState;

    @JsonName("developerPayload")
    public final String developerPayload;


    public GooglePayment(final String orderId, final String packageName, final String productId, final double purchaseTime, final int purchaseState, final String developerPayload) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseTime = purchaseTime;
        this.purchaseState = purchaseState;
        this.developerPayload = developerPayload;
    }
}
