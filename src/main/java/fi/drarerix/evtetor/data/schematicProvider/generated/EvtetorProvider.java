/*
 * Serves five SQLite tables (pois, user_settings, current_user, routes and scout_routes) through
 * content URIs under one authority. Every entry point matches the URI to a code from 0 to 9 and
 * maps that code to a table. For row URIs, query, update and delete add an id=? condition taken
 * from the path. All database work goes through the helper that onCreate stores. Writes call
 * notifyChange with the request URI, and query cursors register for their URI, so observers learn
 * of changes. applyBatch and bulkInsert run inside one transaction, so an exception rolls back
 * everything they wrote.
 */
package fi.drarerix.evtetor.data.schematicProvider.generated;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

import database.EvtetorDatabase;
import sql.QueryBuilder;

public class EvtetorProvider extends ContentProvider {

    /**
     * The UriMatcher that every instance shares.
     */
    private static final UriMatcher uriMatcher;


    /**
     * The database helper.
     */
    private SQLiteOpenHelper dbHelper;

    static {
        // Even codes match a whole table, odd codes a single row by id
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // A # matches one numeric path segment, so pois/42 gives code 1 while pois/abc gives
        // NO_MATCH. Any other path likewise gives NO_MATCH, which each method's default branch, or
        // bulkInsert's lack of a matching case, then handles.
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "pois", 0);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "pois/#", 1);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "user_settings", 2);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "user_settings/#", 3);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "current_user", 4);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "current_user/#", 5);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "routes", 6);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "routes/#", 7);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "scout_routes", 8);
        uriMatcher.addURI("fi.drarerix.evtetor.data.EvtetorContentProvider", "scout_routes/#", 9);
    }

    /**
     * Creates a new QueryBuilder.
     *
     * @param memberName the name of the root entity.
     */
    private QueryBuilder createQueryBuilder(String memberName) {
        // memberName is not read. Each call returns a fresh builder, so where conditions from one
        // request never carry into another.
        return new QueryBuilder();
    }

    /**
     * Inserts values in array order into tableName. insertOrThrow throws SQLException on the
     * first row SQLite rejects, which ends the loop there.
     */
    private long[] insertRows(SQLiteDatabase db, String tableName, ContentValues[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            db.insertOrThrow(tableName, null, values[i]);
        }
        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Opens a transaction before the operations run, so the whole batch commits or rolls back
        // as one unit.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // ContentProvider.applyBatch applies each operation by calling back into this
            // provider's insert, update or delete. Those calls get their database from the same
            // dbHelper. If any operation throws, setTransactionSuccessful is skipped.
            final ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran first. Otherwise it
            // rolls back every write the batch made.
            db.endTransaction();
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // All rows of one call share a single transaction, so a row that SQLite rejects undoes the
        // rows already inserted by the same call.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Each table has an even case for its table URI and an odd case for its row URI. Both
            // cases of a pair write to the same table.
            switch (uriMatcher.match(uri)) {
                case 0: {
                    insertRows(db, "pois", values);
                    // Observers of the request URI are notified once per call, not once per row.
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                // For a row URI the id segment is not used, so rows go into pois exactly as in
                // case 0.
                case 1: {
                    insertRows(db, "pois", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 2: {
                    insertRows(db, "user_settings", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 3: {
                    insertRows(db, "user_settings", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 4: {
                    insertRows(db, "current_user", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 5: {
                    insertRows(db, "current_user", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 6: {
                    insertRows(db, "routes", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 7: {
                    insertRows(db, "routes", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 8: {
                    insertRows(db, "scout_routes", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
                case 9: {
                    insertRows(db, "scout_routes", values);
                    getContext().getContentResolver().notifyChange(uri, null);
                    break;
                }
            }
            // Reached only when insertRows returned without throwing.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Returns the number of ContentValues passed in, for example 3 for a three-element array,
        // instead of counting the inserted rows.
        return values.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // Delete uses the writable database from the same helper. It returns the row count
        // reported by QueryBuilder.delete.
        switch (uriMatcher.match(uri)) {
            case 0: {
                QueryBuilder query = createQueryBuilder("Pois");
                query.where(selection, selectionArgs);
                count = query.from("pois").delete(db);
                // Table deletes notify even when count is 0, unlike update, which notifies only
                // when rows changed.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 1: {
                QueryBuilder query = createQueryBuilder("Pois");
                // getPathSegments().get(1) is the numeric segment, so for .../pois/42 it is "42".
                // The id condition is added before any caller selection on the same builder.
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("pois").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 2: {
                QueryBuilder query = createQueryBuilder("UserSettings");
                query.where(selection, selectionArgs);
                count = query.from("user_settings").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 3: {
                QueryBuilder query = createQueryBuilder("UserSettings");
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("user_settings").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 4: {
                // The member name "User" goes to createQueryBuilder, which does not read it. The
                // table actually used is current_user.
                QueryBuilder query = createQueryBuilder("User");
                query.where(selection, selectionArgs);
                count = query.from("current_user").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 5: {
                QueryBuilder query = createQueryBuilder("User");
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("current_user").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 6: {
                QueryBuilder query = createQueryBuilder("Routes");
                query.where(selection, selectionArgs);
                count = query.from("routes").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 7: {
                QueryBuilder query = createQueryBuilder("Routes");
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("routes").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 8: {
                QueryBuilder query = createQueryBuilder("ScoutRoutes");
                query.where(selection, selectionArgs);
                count = query.from("scout_routes").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case 9: {
                QueryBuilder query = createQueryBuilder("ScoutRoutes");
                // Same pattern as the other row cases, with the numeric segment limiting the
                // delete on scout_routes.
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("scout_routes").delete(db);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            default:
                // The writable database is already open when an unknown URI is rejected here.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Table URIs get a vnd.android.cursor.dir type, and row URIs get the matching
        // vnd.android.cursor.item type.
        switch (uriMatcher.match(uri)) {
            case 0: {
                return "vnd.android.cursor.dir/vnd.fi.drarerix.evtetor.poi";
            }
            case 1: {
                return "vnd.android.cursor.item/vnd.fi.drarerix.evtetor.poi";
            }
            case 2: {
                return "vnd.android.cursor.dir/vnd.fi.drarerix.evtetor.usersettings";
            }
            case 3: {
                return "vnd.android.cursor.item/vnd.fi.drarerix.evtetor.usersettings";
            }
            case 4: {
                return "vnd.android.cursor.dir/vnd.fi.drarerix.evtetor.currentuser";
            }
            case 5: {
                return "vnd.android.cursor.item/vnd.fi.drarerix.evtetor.currentuser";
            }
            case 6: {
                return "vnd.android.cursor.dir/vnd.fi.drarerix.evtetor.route";
            }
            case 7: {
                return "vnd.android.cursor.item/vnd.fi.drarerix.evtetor.route";
            }
            case 8: {
                return "vnd.android.cursor.dir/vnd.fi.drarerix.evtetor.scout_route";
            }
            case 9: {
                return "vnd.android.cursor.item/vnd.fi.drarerix.evtetor.scout_route";
            }
            default: {
                // getType throws for unknown URIs instead of returning null.
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each insert writes one row and returns a URI built from the request URI and the new row
        // id.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 0: {
                // insertOrThrow throws SQLException when SQLite rejects the row, so rowid is never
                // -1 here. A new pois row with id 12 yields .../pois/12.
                long rowid = db.insertOrThrow("pois", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 1: {
                // The id in a row URI is not used. The insert goes to pois, and the new id is
                // appended after the existing path.
                long rowid = db.insertOrThrow("pois", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 2: {
                long rowid = db.insertOrThrow("user_settings", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 3: {
                long rowid = db.insertOrThrow("user_settings", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 4: {
                long rowid = db.insertOrThrow("current_user", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 5: {
                long rowid = db.insertOrThrow("current_user", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 6: {
                long rowid = db.insertOrThrow("routes", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 7: {
                long rowid = db.insertOrThrow("routes", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 8: {
                long rowid = db.insertOrThrow("scout_routes", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            case 9: {
                long rowid = db.insertOrThrow("scout_routes", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ContentUris.withAppendedId(uri, rowid);
            }
            default:
                // An unknown URI throws before any row is written.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is stored here. Each later call opens its database on demand through
        // getWritableDatabase or getReadableDatabase.
        dbHelper = EvtetorDatabase.getInstance(getContext());
        // Returning true tells the platform the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        // Queries use the readable database. Unlike the write methods, query does not notify
        // anyone.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (uriMatcher.match(uri)) {
            case 0: {
                QueryBuilder query = createQueryBuilder("Pois");
                // Only table URIs get a default order. With no orderBy from the caller, rows come
                // back sorted by id ascending.
                if (orderBy == null) {
                    orderBy = "id ASC";
                }
                // The two nulls and the trailing null go to QueryBuilder.query as passed. Only the
                // projection and orderBy come from the caller.
                Cursor cursor = query.from("pois").where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                // Registers the cursor on the request URI, so a later notifyChange for that URI
                // from insert, update, delete or bulkInsert reaches the cursor's observers.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 1: {
                QueryBuilder query = createQueryBuilder("Pois");
                // Row queries keep the caller's orderBy even when it is null, because they expect
                // at most the single row with that id.
                Cursor cursor = query.from("pois").where("id=?", uri.getPathSegments().get(1)).where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 2: {
                QueryBuilder query = createQueryBuilder("UserSettings");
                if (orderBy == null) {
                    orderBy = "id ASC";
                }
                Cursor cursor = query.from("user_settings").where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 3: {
                QueryBuilder query = createQueryBuilder("UserSettings");
                Cursor cursor = query.from("user_settings").where("id=?", uri.getPathSegments().get(1)).where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 4: {
                QueryBuilder query = createQueryBuilder("User");
                if (orderBy == null) {
                    orderBy = "id ASC";
                }
                Cursor cursor = query.from("current_user").where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 5: {
                QueryBuilder query = createQueryBuilder("User");
                Cursor cursor = query.from("current_user").where("id=?", uri.getPathSegments().get(1)).where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 6: {
                QueryBuilder query = createQueryBuilder("Routes");
                if (orderBy == null) {
                    orderBy = "id ASC";
                }
                Cursor cursor = query.from("routes").where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 7: {
                QueryBuilder query = createQueryBuilder("Routes");
                Cursor cursor = query.from("routes").where("id=?", uri.getPathSegments().get(1)).where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 8: {
                // Same default as the other table URIs, applied to scout_routes.
                QueryBuilder query = createQueryBuilder("ScoutRoutes");
                if (orderBy == null) {
                    orderBy = "id ASC";
                }
                Cursor cursor = query.from("scout_routes").where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case 9: {
                QueryBuilder query = createQueryBuilder("ScoutRoutes");
                Cursor cursor = query.from("scout_routes").where("id=?", uri.getPathSegments().get(1)).where(selection, selectionArgs).query(db, projection, null, null, orderBy, null);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            default:
                // Unknown URIs throw IllegalArgumentException instead of returning a null cursor.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update returns the row count reported by QueryBuilder.update for the given values.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 0: {
                QueryBuilder query = createQueryBuilder("Pois");
                query.where(selection, selectionArgs);
                count = query.from("pois").update(db, values);
                // Notifies only when at least one row changed. An update that matches nothing,
                // with count 0, sends no change to observers.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 1: {
                QueryBuilder query = createQueryBuilder("Pois");
                // For .../pois/7, only the row whose id is "7" is updated, further narrowed by any
                // caller selection.
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("pois").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 2: {
                QueryBuilder query = createQueryBuilder("UserSettings");
                query.where(selection, selectionArgs);
                count = query.from("user_settings").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 3: {
                QueryBuilder query = createQueryBuilder("UserSettings");
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("user_settings").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 4: {
                QueryBuilder query = createQueryBuilder("User");
                query.where(selection, selectionArgs);
                count = query.from("current_user").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 5: {
                QueryBuilder query = createQueryBuilder("User");
                // The id condition comes first, and the caller's selection is added to the same
                // builder after it.
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("current_user").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 6: {
                QueryBuilder query = createQueryBuilder("Routes");
                query.where(selection, selectionArgs);
                count = query.from("routes").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 7: {
                QueryBuilder query = createQueryBuilder("Routes");
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                count = query.from("routes").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 8: {
                QueryBuilder query = createQueryBuilder("ScoutRoutes");
                query.where(selection, selectionArgs);
                count = query.from("scout_routes").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            case 9: {
                QueryBuilder query = createQueryBuilder("ScoutRoutes");
                query.where("id=?", uri.getPathSegments().get(1));
                query.where(selection, selectionArgs);
                // Same count check as the other cases, so observers of .../scout_routes/n hear
                // only of real changes.
                count = query.from("scout_routes").update(db, values);
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                break;
            }
            default:
                // Unknown URIs throw here, after the writable database has been opened.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // count is always assigned on every branch that reaches this line, because the default
        // branch throws.
        return count;
    }

}
