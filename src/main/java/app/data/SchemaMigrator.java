/*
 * Upgrades the SQLite schema one version at a time, running the step for each version from
 * oldVersion up to newVersion minus one. The steps create tables that hold a JSON text column
 * keyed by an integer id. They also move the signed-in user and display settings out of the
 * default shared preferences into those tables, and clear stored pois. Each step runs in its own
 * transactions; a failure is logged and swallowed, so later steps still run.
 */
package app.data;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.drarerix.evtetor.EvtetorApplication;
import fi.drarerix.evtetor.data.UserSettings;
import fi.drarerix.evtetor.views.SpeedUnit;

public abstract class SchemaMigrator {
    private static final String TAG = SchemaMigrator.class.getSimpleName();

    public static void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A step runs when leaving that version, so migrate(db, 9, 12) runs steps 9, 10 and 11 and
        // never step 8.
        for (int version = oldVersion; version < newVersion; version++) {
            Log.d(TAG, "Migrating " + version);

            if (version == 8) {
                try {
                    db.beginTransaction();
                    db.execSQL("CREATE TABLE current_user (id INTEGER PRIMARY KEY,json TEXT)");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(TAG, "Error in migration", e);
                } finally {
                    db.endTransaction();
                }

                // Move the current user from preferences into the new table
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(EvtetorApplication.getAppContext());
                int currentUserId  = prefs.getInt("current_user_id", 0);
                String currentUserToken = prefs.getString("current_user_token", null);
                // A user is moved only when both an id above zero and a token are stored;
                // otherwise current_user stays empty and the preferences are left untouched.
                if (currentUserId > 0 && currentUserToken != null) {
                    // Keys and the token are single-quoted, and the row is stored under id 0.
                    String userJson = "{'id': " + currentUserId + ", 'token': '" + currentUserToken + "'}";
                    try {
                        db.beginTransaction();
                        db.execSQL("INSERT INTO current_user VALUES (0, ?)", new Object[]{userJson});
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.e(TAG, "Error in migration", e);
                    } finally {
                        db.endTransaction();
                    }

                    prefs.edit().remove("current_user_id").apply();
                    prefs.edit().remove("current_user_token").apply();
                }

                // Read the stored user settings and merge the settings kept in preferences into them
                db.beginTransaction();
                Cursor cursor = db.rawQuery("select json from user_settings where id = 0", null);
                UserSettings.UserSettingsBuilder builder = new UserSettings.UserSettingsBuilder();
                if (cursor.moveToFirst()) {
                    JsonObject json = JsonParser.parseString(cursor.getString(0)).getAsJsonObject();
                    // Looks for the show-pois flag under key a first, then under showPois, and
                    // falls back to true when neither exists; with no stored row the builder keeps
                    // its own default.
                    boolean showPois = json.has("a") ?
                            json.get("a").getAsBoolean() :
                            json.has("showPois") ?
                                    json.get("showPois").getAsBoolean() :
                                    true; // default true
                    builder.setShowPois(showPois);
                }

                try {
                    boolean showHeadingLine = prefs.getBoolean("settings_heading_line", false);
                    builder.setShowHeadingLine(showHeadingLine);
                    // SpeedUnit.valueOf throws on a name that is not a constant, which skips
                    // setTransactionSuccessful, rolls back the update and delete, and leaves both
                    // preference keys in place.
                    SpeedUnit speedUnit = SpeedUnit.valueOf(prefs.getString("settings_speed_unit", "KNOTS"));
                    builder.setSpeedUnit(speedUnit);

                    Gson gson = new Gson();
                    String json = gson.toJson(builder.build());
                    // Double quotes in Gson's output are replaced by single quotes before storing,
                    // matching the quoting of the current user row.
                    db.execSQL("UPDATE user_settings SET json = ? WHERE id = 0", new Object[]{json.replace("\"", "'")});
                    db.execSQL("DELETE FROM pois");
                    db.setTransactionSuccessful();

                    prefs.edit().remove("settings_heading_line").apply();
                    prefs.edit().remove("settings_speed_unit").apply();
                } catch (Exception e) {
                    Log.e(TAG, "Exception in query ", e);
                } finally {
                    // The cursor is closed before the transaction ends, on success and on failure
                    // alike.
                    cursor.close();
                    db.endTransaction();
                }
            }

            if (version == 9) {
                try {
                    db.beginTransaction();
                    db.execSQL("CREATE TABLE routes (id INTEGER PRIMARY KEY,json TEXT)");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(TAG, "Error in migration", e);
                } finally {
                    db.endTransaction();
                }
            }

            if (version == 10) {
                try {
                    db.beginTransaction();
                    db.execSQL("CREATE TABLE scout_routes (id INTEGER PRIMARY KEY,json TEXT)");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(TAG, "Error in migration", e);
                } finally {
                    db.endTransaction();
                }
            }

            if (version == 11) {
                try {
                    db.beginTransaction();
                    db.execSQL("DELETE FROM pois");
                    db.setTransactionSuccessful();

                    // The preference is removed only after the delete succeeds, because an
                    // exception from execSQL jumps straight to the catch.
                    PreferenceManager.getDefaultSharedPreferences(EvtetorApplication.getAppContext()).edit().remove("poiRepositoryCacheFlag").apply();
                } catch (Exception e) {
                    Log.e(TAG, "Error in migration", e);
                } finally {
                    db.endTransaction();
                }
            }
        }
    }
}
