/*
 * Points the inherited route operations at ScoutRoutesContract by replacing the content URI, the
 * id-to-URI mapping and the URI-to-id parsing. saveRoute and the other inherited calls then read
 * and write scout routes with no other change.
 */
package storage;

import android.content.ContentResolver;
import android.net.Uri;

import app.data.ProviderContract.ScoutRoutesContract;

import com.google.gson.Gson;

/**
 * Keeps scout routes like RouteLocalStore keeps routes, in the scout_routes table.
 */
public class ScoutRouteLocalStore extends RouteLocalStore {
    public ScoutRouteLocalStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver, gson);
    }

    @Override
    public Uri getContentUri() {
        return ScoutRoutesContract.CONTENT_URI;
    }

    @Override
    protected Integer getIdFromUri(Uri uri) {
        return ScoutRoutesContract.parseId(uri);
    }

    @Override
    public Uri getUriForId(Integer id) {
        return ScoutRoutesContract.buildUri(id);
    }
}
