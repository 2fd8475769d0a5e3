/*
 * Declares the Retrofit endpoints for listing, creating, updating and deleting a user's points of
 * interest, and for listing the public ones, each returned as an RxJava Observable. Every call
 * passes the token as the raw Authorization header value. The leading slash in each path makes
 * Retrofit resolve it against the host root of the base URL.
 */
package fi.drarerix.evtetor.network;

import fi.drarerix.evtetor.network.pojo.Poi;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import io.reactivex.Observable;

public interface PoiService {
    /*
     * Standard CRUD operations
     */

    @GET("/v2/users/{userId}/point_of_interests")
    Observable<List<Poi>> getAllUserPois(
            @Header("Authorization") String token,
            @Path("userId") Integer userId
    );

    @POST("/v2/users/{userId}/point_of_interests")
    Observable<Poi> storeUserPoi(
            @Header("Authorization") String token,
            @Path("userId") Integer userId,
            @Body Poi poi
    );

    @PUT("/v2/users/{userId}/point_of_interests/{poiId}")
    Observable<Poi> updateUserPoi(
            @Header("Authorization") String token,
            @Path("userId") Integer userId,
            @Path("poiId") Integer poiId,
            @Body Poi poi
    );

    /**
     * Returns the raw Response so callers can check the status code, since the body is Void.
     */
    @DELETE("/v2/users/{userId}/point_of_interests/{poiId}")
    Observable<Response<Void>> destroyUserPoi(
            @Header("Authorization") String token,
            @Path("userId") Integer userId,
            @Path("poiId") Integer poiId
    );

    @GET("/v2/point_of_interests")
        //Public
    Observable<List<Poi>> getAllPublicPois(
            @Header("Authorization") String token
    );
}
