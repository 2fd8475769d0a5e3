package data;

import android.content.ContentResolver;
import android.util.Log;

import com.google.gson.f_2;
import com.google.gson.g_2;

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

import u6.l_2;

import x8.w_2;

public class ScoutRouteRepository {
    private static final String TAG = "r";
    private final ScoutRouteService scoutRouteService;
    private final ScoutRouteLocalStore routeLocalStore;

    public ScoutRouteRepository(ContentResolver contentResolver) {
        w_2 client = new w_2.b_2()
                .b(100, TimeUnit.SECONDS)
                .c(100, TimeUnit.SECONDS)
                .d(100, TimeUnit.SECONDS)
                .a();
        g_2 builder = new g_2();
        // Dates are parsed with the same DateDeserializer setup as RouteRepository.
        builder.c(Date.class, new DateDeserializer());
        f_2 gson = builder.b();

        scoutRouteService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("https://api.evtetor.fi/")
                .client(client)
                .build()
                .create(ScoutRouteService.class);

        // The store gets the same gson used for network parsing.
        routeLocalStore = new ScoutRouteLocalStore(contentResolver, gson);
    }

    public l_2 getRoutes(String token) {
        // There is no cache check, so every call hits the network. Each emitted list is saved
        // before it reaches subscribers.
        return scoutRouteService.getAllRoutes(token)
                .doOnNext(list -> cacheRoutes(list))
                .doOnError(e -> logRouteError(e));
    }

    private static void logRouteError(Throwable e) {
        Log.e(TAG, "Error loading routes: " + e.getLocalizedMessage());
    }

    private void cacheRoutes(List list) {
        // Routes are saved one by one. An empty list saves nothing and logs nothing.
        for (Route route : (List<Route>) list) {
            Log.d(TAG, "Adding route: " + route.getName());
            routeLocalStore.saveRoute(route);
        }
    }
}
