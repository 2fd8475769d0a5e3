/*
 * Fetches the full route list from the scout route service using only a token and saves each route
 * into its own local store. Logged errors still reach the subscriber. Its client timeouts and Gson
 * Date handling match RouteRepository's, but the data goes to a separate store.
 */
package data;

import android.content.ContentResolver;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fi.drarerix.evtetor.data.DateDeserializer;
import fi.drarerix.evtetor.network.ScoutRouteService;
import fi.drarerix.evtetor.network.pojo.Route;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.ScoutRouteLocalStore;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import util.ApiClient;

public class ScoutRouteRepository {
    private static final String TAG = ScoutRouteRepository.class.getSimpleName();
    private final ScoutRouteService scoutRouteService;
    private final ScoutRouteLocalStore routeLocalStore;

    /**
     * Each of the three timeouts is 100 seconds; Date fields are parsed by DateDeserializer.
     */
    public ScoutRouteRepository(ContentResolver contentResolver) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = builder.create();

        scoutRouteService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApiClient.getBaseUrl())
                .client(client)
                .build()
                .create(ScoutRouteService.class);

        routeLocalStore = new ScoutRouteLocalStore(contentResolver, gson);
    }

    public Observable<List<Route>> getRoutes(String token) {
        return scoutRouteService.getAllRoutes(token)
                .doOnNext(list -> cacheRoutes(list))
                .doOnError(e -> logRouteError(e));
    }

    private static void logRouteError(Throwable e) {
        Log.e(TAG, "Error loading routes: " + e.getLocalizedMessage());
    }

    private void cacheRoutes(List list) {
        for (Route route : (List<Route>) list) {
            Log.d(TAG, "Adding route: " + route.getName());
            routeLocalStore.saveRoute(route);
        }
    }
}
