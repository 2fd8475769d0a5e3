/*
 * Converts Poi objects to and from rows of a content provider table, where each row holds the
 * Poi's id and the whole Poi serialized by Gson. Writes go through toValues and reads through
 * fromCursor, and the PoisContract URIs address the table and single rows by integer id.
 */
package evtetor.data.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import app.data.ProviderContract.PoisContract;
import fi.drarerix.evtetor.network.pojo.Poi;
import provider.ContentProviderStore;
import util.Preconditions;

public class PoiStore extends ContentProviderStore {

    /**
     * Used in both directions, so the same Gson configuration must serialize and parse a Poi for
     * it to survive a round trip.
     */
    private final Gson gson;

    public PoiStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver);

        this.gson = Preconditions.checkNotNull(gson);
    }

    @Override
    protected String getAuthority() {
        return "fi.drarerix.evtetor.data.EvtetorContentProvider";
    }

    @Override
    public Uri getContentUri() {
        return PoisContract.CONTENT_URI;
    }

    /**
     * The cast means any object other than a Poi throws ClassCastException here.
     */
    @Override
    protected ContentValues toContentValues(Object o) {
        return toValues((Poi) o);
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                "id",
                "json"
        };
    }

    @Override
    public Uri getUriForItem(Object id) {
        return getUriForId((Integer) id);
    }

    protected ContentValues toValues(Poi poi) {
        Preconditions.requireNonNull(poi);

        final ContentValues values = new ContentValues();
        values.put("id", poi.getId());
        values.put("json", gson.toJson(poi));

        return values;
    }

    @Override
    protected Integer getIdFromUri(Uri uri) {
        Preconditions.requireNonNull(uri);

        return PoisContract.parseId(uri);
    }

    public Uri getUriForId(Integer id) {
        Preconditions.requireNonNull(id);

        return PoisContract.buildUri(id);
    }

    @Override
    protected Poi fromCursor(Cursor cursor) {
        Preconditions.requireNonNull(cursor);

        // Only the json column is read back; the id column is ignored, and the Poi's id comes from
        // the parsed JSON.
        final String json = cursor.getString(cursor.getColumnIndex("json"));

        return gson.fromJson(json, Poi.class);
    }
}
