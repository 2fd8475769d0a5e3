/*
 * Retrofit endpoints for fetching one route, listing a user's routes and posting a tracked route,
 * each returned as an RxJava Observable with the token sent as the Authorization header.
 */
package fi.drarerix.evtetor.network;

import fi.drarerix.evtetor.network.pojo.Route;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import io.reactivex.Observable;

public interface RouteService {
    @GET("/users/{userId}/routes/{routeId}.json")
    Observable<Route> getUserRouteById(
            @Header("Authorization") String token,
            @Path("userId") int userId,
            @Path("routeId") int routeId
    );

    @GET("/users/{userId}/routes.json")
    Observable<List<Route>> getAllUserRoutes(
            @Header("Authorization") String token,
            @Path("userId") Integer userId
    );

    /**
     * Unlike the two GET paths, this one has no .json suffix.
     */
    @POST("/users/{userId}/routes")
    Observable<Route> setTrackedRoute(
            @Header("Authorization") String token,
            @Path("userId") Integer userId,
            @Body Route route
    );
}
