package fi.drarerix.evtetor.network.pojo;

import l4.JsonName;

/**
 * Payment reply pairing a status string with a User.
 */
public class PaymentResponse {
    @JsonName("status")
    public final String status;

    @JsonName("user")
    public final User user;


    public PaymentResponse(final String status, final User user) {
        this.status = status;
        this.user = user;
    }
}
