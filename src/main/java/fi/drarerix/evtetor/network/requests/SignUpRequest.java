package fi.drarerix.evtetor.network.requests;

import l4.c_2;

/**
 * Request body for sign-up, with every user field nested inside UserData.
 */
public class SignUpRequest {
    public static class UserData {
        @c_2("first_name")
        private String firstName;
        @c_2("last_name")
        private String lastName;
        @c_2("email")
        private String email;
        @c_2("password")
        private String password;
        @c_2("password_confirmation")
        private String passwordConfirmation;

        /**
         * No check is made that password and passwordConfirmation match or that any value is
         * non-null; all five are stored exactly as given.
         */
        public UserData(String firstName, String lastName, String email, String password, String passwordConfirmation) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.password = password;
            this.passwordConfirmation = passwordConfirmation;
        }
    }

    @c_2("user")
    UserData userData;

    public SignUpRequest(String firstName, String lastName, String email, String password, String passwordConfirmation) {
        this.userData = new UserData(firstName, lastName, email, password, passwordConfirmation);
    }

}
