/*
 * Gson writes the body as {"user": {"email": ..., "password": ...}}. The constructor builds the
 * inner UserData, so callers pass just the two strings.
 */
package fi.drarerix.evtetor.network.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for signing in with email and password, nested inside UserData.
 */
public class LoginRequest {
    public static class UserData {
        @SerializedName("email")
        private String email;
        @SerializedName("password")
        private String password;

        public UserData(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    /**
     * This is the only top-level key; both credentials sit beneath it.
     */
    @SerializedName("user")
    UserData userData;

    public LoginRequest(String email, String password) {
        this.userData = new UserData(email, password);
    }
}
