/*
 * Gson request body that sends a single access token under the JSON key access_token.
 */
package fi.drarerix.evtetor.network.requests;

import com.google.gson.annotations.SerializedName;

public class AuthenticationRequest {
    @SerializedName("access_token")
    String accessToken;

    public AuthenticationRequest(String accessToken) {
        this.accessToken = accessToken;
    }
}
