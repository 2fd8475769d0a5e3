/*
 * Gson request body for sign-up. The constructor copies its five arguments into a nested UserData,
 * so the JSON carries them inside a user object under snake_case keys such as first_name and
 * password_confirmation.
 */
package fi.drarerix.evtetor.network.requests;

import com.google.gson.annotations.SerializedName;

public class SignUpRequest {
    public static class UserData {
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;
        @SerializedName("password")
        private String password;
        @SerializedName("password_confirmation")
        private String passwordConfirmation;

        public UserData(String firstName, String lastName, String email, String password, String passwordConfirmation) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.password = password;
            this.passwordConfirmation = passwordConfirmation;
        }
    }

    @SerializedName("user")
    UserData userData;

    /**
     * Arguments are stored as given, and nothing here checks that the password and its
     * confirmation match.
     */
    public SignUpRequest(String firstName, String lastName, String email, String password, String passwordConfirmation) {
        this.userData = new UserData(firstName, lastName, email, password, passwordConfirmation);
    }

}
