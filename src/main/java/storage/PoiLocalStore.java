/*
 * Gives the POI operations inherited from PoiStore the names PoiRepository calls: listing all
 * POIs, saving one, deleting one by id and fetching one by id. Each method forwards to a single
 * inherited call and adds no logic, so what happens on a missing id is decided by PoiStore.
 */
package storage;

import android.content.ContentResolver;

import com.google.gson.Gson;

import evtetor.data.store.PoiStore;

import fi.drarerix.evtetor.network.pojo.Poi;

import io.reactivex.Observable;

import java.util.List;

/**
 * PoiStore under the names PoiRepository uses.
 */
public class PoiLocalStore extends PoiStore {
    public PoiLocalStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver, gson);
    }

    @SuppressWarnings("unchecked")
    public Observable<List<Poi>> getAllPois() {
        return getAll();
    }

    @SuppressWarnings("unchecked")
    public void savePoi(Poi poi) {
        put(poi);
    }

    @SuppressWarnings("unchecked")
    public void deleteById(int id) {
        delete(id);
    }

    @SuppressWarnings("unchecked")
    public Observable<Poi> getPoiById(int id) {
        return getOnce(id);
    }
}
