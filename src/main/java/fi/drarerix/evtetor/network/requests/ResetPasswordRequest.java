/*
 * Gson request body for a password reset that nests the email inside a user object, so it
 * serializes as {"user":{"email":...}}.
 */
package fi.drarerix.evtetor.network.requests;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest {
    public static class UserData {
        @SerializedName("email")
        private String email;

        public UserData(String email) {
            this.email = email;
        }
    }

    @SerializedName("user")
    UserData userData;

    public ResetPasswordRequest(String email) {
        this.userData = new UserData(email);
    }
}
