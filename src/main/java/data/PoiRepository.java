/*
 * Fetches points of interest from a REST service and mirrors them into a ContentResolver-backed
 * local store, with SharedPreferences recording when the public list was last cached. Public POIs
 * come from the local store while the cache is valid, meaning the stored database version matches
 * and the cache is under 48 hours old; otherwise they come from the network, which refills the
 * store and stamps the time. User POI calls go to the service and write each result into the local
 * store. One shared Gson unwraps a point_of_interest wrapper before binding Poi.
 */
package data;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import database.EvtetorDatabase;

import fi.drarerix.evtetor.network.PoiService;
import fi.drarerix.evtetor.network.pojo.Poi;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.PoiLocalStore;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import util.ApiClient;

public class PoiRepository {
    private static final String TAG = PoiRepository.class.getSimpleName();
    private final PoiService poiService;
    private final SharedPreferences preferences;
    private final PoiLocalStore poiLocalStore;

    public PoiRepository(ContentResolver contentResolver, SharedPreferences preferences) {
        this.preferences = preferences;

        // Connect, read and write timeouts are each 100 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .writeTimeout(100, TimeUnit.SECONDS)
                .build();
        GsonBuilder builder = new GsonBuilder();
        // The factory takes effect for both the Retrofit converter and the local store, because
        // both receive this Gson instance.
        builder.registerTypeAdapterFactory(new PoiJsonAdapterFactory());
        Gson gson = builder.create();

        // createAsync makes OkHttp enqueue each call on its own threads, so the request itself
        // needs no subscribeOn scheduler.
        poiService = new Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(ApiClient.getBaseUrl())
                .client(client)
                .build()
                .create(PoiService.class);

        poiLocalStore = new PoiLocalStore(contentResolver, gson);
    }

    /**
     * 172800000 ms is 48 hours. For example, a stamp taken at time T stays valid until T +
     * 172800000. The contains checks come first, so the default 0 passed to the getters never
     * decides the result.
     */
    private boolean isCacheValid() {
        return preferences.contains("poiRepositoryDbVersion")
                        && preferences.getInt("poiRepositoryDbVersion", 0) == EvtetorDatabase.DATABASE_VERSION
                        && preferences.contains("poiRepositoryCacheFlag")
                        && new Date().getTime() - preferences.getLong("poiRepositoryCacheFlag", 0)
                < 172800000L;
    }

    /**
     * The local row is deleted for any emitted Response, and a Response<Void> is emitted for
     * non-2xx statuses too; only transport errors skip the delete.
     */
    public Observable<Response<Void>> deleteUserPoi(String token, int ownerId, Poi poi) {
        return poiService.destroyUserPoi(
                token,
                ownerId,
                poi.getId())
                .doOnNext(response -> deleteCachedPoi(poi, response));
    }

    private void deleteCachedPoi(Poi poi, Response response) {
        poiLocalStore.deleteById(poi.getId());
    }

    public Observable<List<Poi>> getPublicPois(String token) {

        if (isCacheValid()) {
            // The expiry shown is the cache stamp plus 48 hours; it is only logged.
            Date date = new Date(preferences.getLong("poiRepositoryCacheFlag", 0) + 172800000L);
            Log.d(TAG, "Found cache, expires " + date);
            // The local store also receives user POIs from getUserPois, saveUserPoi and
            // updateUserPoi, so the whole store is read and narrowed to official POIs. The network
            // branch returns the service list unfiltered.
            return poiLocalStore
                    .getAllPois()
                    .map(list -> filterOfficial(list));
        } else {
            Log.d(TAG, "No cache found, retrieve pois");
            return poiService.getAllPublicPois(token)
                    .doOnNext(list -> cachePois(list))
                    .doOnError(e -> logPublicPoiError(e));
        }
    }

    private static List filterOfficial(List list) {
        List officialPois = new ArrayList<>();
        for (Poi poi : (List<Poi>) list) {
            if (poi.isOfficial()) {
                officialPois.add(poi);
            }
        }
        return officialPois;
    }

    private void cachePois(List list) {
        for (Poi poi : (List<Poi>) list) {
            poiLocalStore.savePoi(poi);
        }
        // The stamp is written after every POI has been saved, and commit writes it synchronously,
        // so an exception during saving leaves the previous stamp.
        preferences.edit().putLong("poiRepositoryCacheFlag", new Date().getTime()).commit();
    }

    private static void logPublicPoiError(Throwable e) {
        Log.e(TAG, "Error loading public POIs: " + e.getLocalizedMessage());
    }

    public Observable<List<Poi>> getUserPois(String token, int userId) {
        return poiService.getAllUserPois(token, userId)
                .doOnNext(list -> cacheUserPois(list))
                .doOnError(e -> logPoiError(e));
    }

    private void cacheUserPois(List list) {
        for (Object poi : list) {
            poiLocalStore.savePoi((Poi) poi);
        }
    }

    private static void logPoiError(Throwable e) {
        Log.e(TAG, "Error loading POIs: " + e.getLocalizedMessage());
    }

    /**
     * Reads only the local store and never calls the network.
     */
    public Observable<Poi> getPoi(int poiId) {
        return poiLocalStore.getPoiById(poiId);
    }

    /**
     * The POI returned by the server is what gets saved locally, not the argument.
     */
    public Observable<Poi> saveUserPoi(String token, int userId, Poi poi) {
        return poiService.storeUserPoi(
                token,
                userId,
                poi)
                .doOnNext(poiLocalStore::savePoi);
    }

    public Observable<Poi> updateUserPoi(String token, int userId, Poi poi) {
        return poiService.updateUserPoi(
                token,
                userId,
                poi.getId(),
                poi)
                .doOnNext(poiLocalStore::savePoi);
    }

    /*
     * Strips off the point_of_interest wrapper level when it is present.
     */
    private static class PoiJsonAdapterFactory extends JsonTreeAdapterFactory {
        private PoiJsonAdapterFactory() {
            super(Poi.class);
        }

        @Override
        protected JsonElement transformOnRead(JsonElement tree) {
            // Each Poi, including each element of a Poi list, passes through here. For example,
            // {"point_of_interest":{"id":1}} becomes {"id":1}, while {"id":1} stays as it is.
            // getAsJsonObject throws if the tree is not a JSON object.
            if (tree.getAsJsonObject().get("point_of_interest") != null) {
                return tree.getAsJsonObject().get("point_of_interest");
            } else {
                return tree.getAsJsonObject();
            }
        }

        @Override
        protected JsonElement transformOnWrite(Object value, JsonElement tree) {
            return transformPoi((Poi) value, tree);
        }

        protected JsonElement transformPoi(Poi value, JsonElement tree) {
            return tree;
        }
    }
}
