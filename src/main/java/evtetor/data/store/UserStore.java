/*
 * Keeps a User in a content provider table: toValues turns the User into Gson JSON under the
 * constant id 0, and fromCursor parses that JSON back into a User. CurrentUserContract gives the
 * table URI and maps integer ids to row URIs.
 */
package evtetor.data.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import app.data.ProviderContract.CurrentUserContract;
import fi.drarerix.evtetor.network.pojo.User;
import provider.ContentProviderStore;
import util.Preconditions;

public class UserStore extends ContentProviderStore {

    private final Gson gson;

    public UserStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver);

        this.gson = Preconditions.checkNotNull(gson);
    }

    @Override
    protected String getAuthority() {
        return "fi.drarerix.evtetor.data.EvtetorContentProvider";
    }

    @Override
    public Uri getContentUri() {
        return CurrentUserContract.CONTENT_URI;
    }

    /**
     * The cast rejects anything but a User with ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object o) {
        return toValues((User) o);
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

    protected ContentValues toValues(User user) {
        Preconditions.requireNonNull(user);

        final ContentValues values = new ContentValues();
        // A constant 0, so every User written gets the same id column value; any id the User
        // carries is kept only inside its JSON.
        values.put("id", 0);
        values.put("json", gson.toJson(user));

        return values;
    }

    @Override
    protected Integer getIdFromUri(Uri uri) {
        Preconditions.requireNonNull(uri);

        return CurrentUserContract.parseId(uri);
    }

    public Uri getUriForId(Integer id) {
        Preconditions.requireNonNull(id);

        return CurrentUserContract.buildUri(id);
    }

    @Override
    protected User fromCursor(Cursor cursor) {
        Preconditions.requireNonNull(cursor);

        // The cursor must include the json column; the id column is not read.
        final String json = cursor.getString(cursor.getColumnIndex("json"));

        return gson.fromJson(json, User.class);
    }
}
