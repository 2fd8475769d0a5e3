/*
 * Saves a UserSettings object into a content provider table as JSON produced by Gson and reads it
 * back by parsing the json column of a cursor row. Every write uses the fixed id 0, while
 * UserSettingsContract builds and parses the row URIs.
 */
package evtetor.data.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import app.data.ProviderContract.UserSettingsContract;
import fi.drarerix.evtetor.data.UserSettings;
import provider.ContentProviderStore;
import util.Preconditions;

public class UserSettingsStore extends ContentProviderStore {

    private final Gson gson;

    public UserSettingsStore(ContentResolver contentResolver, Gson gson) {
        super(contentResolver);

        this.gson = Preconditions.checkNotNull(gson);
    }

    @Override
    protected String getAuthority() {
        return "fi.drarerix.evtetor.data.EvtetorContentProvider";
    }

    @Override
    public Uri getContentUri() {
        return UserSettingsContract.CONTENT_URI;
    }

    /**
     * A value that is not UserSettings fails this cast with ClassCastException.
     */
    @Override
    protected ContentValues toContentValues(Object o) {
        return toValues((UserSettings) o);
    }

    @Override
    protected String[] getProjection() {
        return new String[]{
                "id",
                "json"
        };
    }

    /**
     * Accepts any Integer id and builds its URI, even though toValues only ever writes id 0.
     */
    @Override
    public Uri getUriForItem(Object id) {
        return getUriForId((Integer) id);
    }

    protected ContentValues toValues(UserSettings userSettings) {
        Preconditions.requireNonNull(userSettings);

        final ContentValues values = new ContentValues();
        // The id is always 0 whatever the settings hold, so every call to toValues produces values
        // for the same id.
        values.put("id", 0);
        values.put("json", gson.toJson(userSettings));

        return values;
    }

    @Override
    protected Integer getIdFromUri(Uri uri) {
        Preconditions.requireNonNull(uri);

        return UserSettingsContract.parseId(uri);
    }

    public Uri getUriForId(Integer id) {
        Preconditions.requireNonNull(id);

        return UserSettingsContract.buildUri(id);
    }

    @Override
    protected UserSettings fromCursor(Cursor cursor) {
        Preconditions.requireNonNull(cursor);

        final String json = cursor.getString(cursor.getColumnIndex("json"));

        // The cursor must include the json column; the id column is not consulted when rebuilding
        // the settings.
        return gson.fromJson(json, UserSettings.class);
    }
}
