/*
 * Adds saveRoute on top of RouteStore by forwarding to the inherited put; ScoutRouteLocalStore
 * reuses it for another table.
 */
package storage;

import android.content.ContentResolver;

import com.google.gson.Gson;

import evtetor.data.store.RouteStore;

import fi.drarerix.evtetor.network.pojo.Route;

/**
 * RouteStore under the names RouteRepository uses.
 */
public class RouteLocalStore extends RouteStore {
    public RouteLocalStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver, gson);
    }

    @SuppressWarnings("unchecked")
    public void saveRoute(Route route) {
        put(route);
    }
}
