/*
 * Persists Route objects in a content provider table as two columns, the route's id and its full
 * Gson JSON, and rebuilds them from a cursor by parsing that JSON. RoutesContract supplies the
 * table URI and builds or parses per-row URIs from an integer id.
 */
package evtetor.data.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import app.data.ProviderContract.RoutesContract;
import fi.drarerix.evtetor.network.pojo.Route;
import provider.ContentProviderStore;
import util.Preconditions;

public class RouteStore extends ContentProviderStore {

    private final Gson gson;

    public RouteStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver);

        this.gson = Preconditions.checkNotNull(gson);
    }

    @Override
    protected String getAuthority() {
        return "fi.drarerix.evtetor.data.EvtetorContentProvider";
    }

    @Override
    public Uri getContentUri() {
        return RoutesContract.CONTENT_URI;
    }

    /**
     * Casting the plain object to Route makes a value of the wrong type fail with
     * ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object o) {
        return toValues((Route) o);
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                "id",
                "json"
        };
    }

    /**
     * The id is cast to Integer before a row URI is built, so an id of any other type fails the
     * cast.
     */
    @Override
    public Uri getUriForItem(Object id) {
        return getUriForId((Integer) id);
    }

    protected ContentValues toValues(Route route) {
        Preconditions.requireNonNull(route);

        final ContentValues values = new ContentValues();
        values.put("id", route.getId());
        values.put("json", gson.toJson(route));

        return values;
    }

    @Override
    protected Integer getIdFromUri(Uri uri) {
        Preconditions.requireNonNull(uri);

        return RoutesContract.parseId(uri);
    }

    public Uri getUriForId(Integer id) {
        Preconditions.requireNonNull(id);

        return RoutesContract.buildUri(id);
    }

    @Override
    protected Route fromCursor(Cursor cursor) {
        Preconditions.requireNonNull(cursor);

        // Reads only the json column, so the returned Route's id comes from the JSON, not from the
        // id column.
        final String json = cursor.getString(cursor.getColumnIndex("json"));

        return gson.fromJson(json, Route.class);
    }
}
