/*
 * Loads a user's routes from the REST route service, saves every route of a fetched list into a
 * ContentResolver-backed local store, and passes single-route and tracking calls straight to the
 * service. Retrofit and the local store share one Gson whose Date parsing comes from
 * DateDeserializer. Errors are logged and still reach the subscriber.
 */
package data;

import android.content.ContentResolver;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.drarerix.evtetor.data.DateDeserializer;
import fi.drarerix.evtetor.network.RouteService;
import fi.drarerix.evtetor.network.pojo.Route;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.RouteLocalStore;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import util.ApiClient;

public class RouteRepository {
    private static final String TAG = RouteRepository.class.getSimpleName();
    private final RouteService routeService;
    private final RouteLocalStore routeLocalStore;

    public RouteRepository(ContentResolver contentResolver) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        GsonBuilder builder = new GsonBuilder();
        // Date fields are parsed by DateDeserializer, both in network responses and in whatever
        // the local store converts with this Gson.
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = builder.create();

        routeService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApiClient.getBaseUrl())
                .client(client)
                .build()
                .create(RouteService.class);

        routeLocalStore = new RouteLocalStore(contentResolver, gson);
    }


    /**
     * A single route is neither cached nor filtered; doOnError only logs and passes the error on.
     */
    public Observable<Route> getUserRoute(String token, int userId, int id) {
        return routeService.getUserRouteById(
                token,
                userId,
                id)
                .doOnError(e -> logRouteLoadError(e));
    }

    private static void logRouteLoadError(Throwable e) {
        Log.e(TAG, "Error loading routes: " + e.getLocalizedMessage());
    }

    public Observable<List<Route>> getUserRoutes(String token, int userId) {
        return routeService.getAllUserRoutes(
                token,
                userId)
                .doOnNext(list -> cacheRoutes(list))
                        .doOnError(e -> logRouteError(e));
    }

    private void cacheRoutes(List list) {
        for (Route route : (List<Route>) list) {
            Log.d(TAG, "Adding route: " + route.getName());
            routeLocalStore.saveRoute(route);
        }
    }

    private static void logRouteError(Throwable e) {
        Log.e(TAG, "Error loading routes: " + e.getLocalizedMessage());
    }

    /**
     * Neither the returned route nor any error is stored or logged.
     */
    public Observable<Route> trackRoute(String token, int userId, Route route) {
        return routeService.setTrackedRoute(token, userId, route);
    }
}
