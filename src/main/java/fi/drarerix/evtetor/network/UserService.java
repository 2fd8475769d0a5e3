/*
 * Retrofit endpoints for loading a user, signing in by email or Facebook, signing up and
 * requesting a password reset. Only getUser sends a token; the other calls carry their data in the
 * request body. All calls except resetPassword answer with a User.
 */
package fi.drarerix.evtetor.network;

import fi.drarerix.evtetor.network.pojo.User;
import fi.drarerix.evtetor.network.requests.AuthenticationRequest;
import fi.drarerix.evtetor.network.requests.LoginRequest;
import fi.drarerix.evtetor.network.requests.ResetPasswordRequest;
import fi.drarerix.evtetor.network.requests.SignUpRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Returns plain Retrofit Calls rather than Observables, so callers execute or enqueue them
 * themselves.
 */
public interface UserService {
    /**
     * Takes the user id before the token, the reverse of the order used in the other service
     * interfaces.
     */
    @GET("/users/{userId}.json")
    Call<User> getUser(
            @Path("userId") Integer userId,
            @Header("Authorization") String token
    );

    @POST("/users/sign_in.json")
    Call<User> signIn(@Body LoginRequest data);

    @POST("/users/auth/facebook.json")
    Call<User> authenticateWithFacebook(@Body AuthenticationRequest request);

    @POST("/users.json")
    Call<User> signUp(@Body SignUpRequest request);

    /**
     * Typed as Object, so a response body of any JSON shape is accepted.
     */
    @POST("/users/password.json")
    Call<Object> resetPassword(@Body ResetPasswordRequest request);
}
