/*
 * Fetches the scout route list, with the scout_routes=true query fixed in the URL and the token
 * sent as the Authorization header.
 */
package fi.drarerix.evtetor.network;

import fi.drarerix.evtetor.network.pojo.Route;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;

import io.reactivex.Observable;

public interface ScoutRouteService {
    @GET("/routes.json?scout_routes=true")
    Observable<List<Route>> getAllRoutes(
            @Header("Authorization") String token
    );
}
