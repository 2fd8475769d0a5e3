package fi.drarerix.evtetor.network.requests;

import l4.c_2;

public class ResetPasswordRequest {
    public static class UserData {
        @c_2("email")
        private String email;

        public UserData(String email) {
            this.email = email;
        }
    }

    @c_2("user")
    UserData userData;

    /**
     * The email sits one level down, inside UserData, not on this class.
     */
    public ResetPasswordRequest(String email) {
        this.userData = new UserData(email);
    }
}
