/*
 * Immutable response that pairs a status string with a User, read from the status and user keys.
 */
package fi.drarerix.evtetor.network.pojo;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {
    @SerializedName("status")
    public final String status;

    @SerializedName("user")
    public final User user;


    public PaymentResponse(final String status, final User user) {
        this.status = status;
        this.user = user;
    }
}
