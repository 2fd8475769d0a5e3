package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import app.data.SchemaMigrator;

import com.google.gson.Gson;

import fi.drarerix.evtetor.data.UserSettings;

/**
 * The app's one database: five tables of JSON rows keyed by id, served by EvtetorProvider.
 */
public class EvtetorDatabase extends SQLiteOpenHelper {
    public static final int DATABASE_VERSION = 12;
    private static final String[] TABLES = {"pois", "user_settings", "current_user", "routes", "scout_routes"};
    private static EvtetorDatabase instance;
    private final Context context;

    private EvtetorDatabase(Context context) {
        super(context, "evtetor.db", null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * One helper per application.
     */
    public static synchronized EvtetorDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new EvtetorDatabase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY,json TEXT)");
        }
        // The settings row exists from the start; SchemaMigrator updates it in place.
        db.execSQL("INSERT INTO user_settings VALUES (0, ?)", new Object[]{new Gson().toJson(UserSettings.none())});
        markPoiCacheVersion(DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SchemaMigrator.migrate(db, oldVersion, newVersion);
        markPoiCacheVersion(newVersion);
    }

    /**
     * PoiRepository trusts its cached POIs only when they were stored under this version.
     */
    private void markPoiCacheVersion(int version) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("poiRepositoryDbVersion", version).apply();
    }
}
