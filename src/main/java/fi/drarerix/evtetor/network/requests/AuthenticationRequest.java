package fi.drarerix.evtetor.network.requests;

import l4.c_2;

/**
 * Request body that carries only the access token.
 */
public class AuthenticationRequest {
    @c_2("access_token")
    String accessToken;

    /**
     * The token is stored as given; null is not checked.
     */
    public AuthenticationRequest(String accessToken) {
        this.accessToken = accessToken;
    }
}
