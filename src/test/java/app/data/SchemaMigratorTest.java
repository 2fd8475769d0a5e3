/*
 * Writes a version-8 database file and the old preference keys before each test, then reaches the
 * data through the app's stores, which makes the content provider open and upgrade that file. The
 * assertions require that the user and settings moved out of preferences, that old POI rows were
 * dropped and that the scout routes table exists beside the routes table. They also require that
 * the old preference keys are gone and that version 12 is recorded under poiRepositoryDbVersion.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import account.UserStore;
import fi.drarerix.evtetor.data.UserSettings;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.views.SpeedUnit;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.SettingsRepository;
import storage.ScoutRouteLocalStore;

@RunWith(RobolectricTestRunner.class)
public class SchemaMigratorTest {
  private Context context;
  private ContentResolver resolver;
  private SharedPreferences preferences;

  @Before
  public void writeVersion8Database() {
    context = RuntimeEnvironment.getApplication();
    resolver = context.getContentResolver();
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    // The name must be the file the provider opens; under another name a fresh database would be
    // created and nothing would be upgraded.
    File file = context.getDatabasePath("evtetor.db");
    // The databases directory may not exist yet in a Robolectric sandbox, and openOrCreateDatabase
    // does not create parent directories.
    file.getParentFile().mkdirs();
    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
    db.execSQL("CREATE TABLE pois (id INTEGER PRIMARY KEY,json TEXT)");
    db.execSQL("CREATE TABLE user_settings (id INTEGER PRIMARY KEY,json TEXT)");
    // SQL doubles a quote to escape it, so the stored text is {'a': false}.
    db.execSQL("INSERT INTO user_settings VALUES (0, '{''a'': false}')");
    db.execSQL("INSERT INTO pois VALUES (5, '{}')");
    // Sets the SQLite user_version, which is what decides that the upgrade starts from 8.
    db.setVersion(8);
    db.close();
    // commit rather than apply, so the keys are on disk before any store reads them.
    preferences.edit().putInt("current_user_id", 7).putString("current_user_token", "abc")
        .putBoolean("settings_heading_line", true).putString("settings_speed_unit", "KMH")
        .putLong("poiRepositoryCacheFlag", 1L).commit();
  }

  @Test
  public void oldDatabaseIsUpgradedToVersion12() {
    // The token was only in preferences, so getting it back shows the user record was moved into
    // the store.
    assertEquals("abc", new UserStore(resolver).getUser().token);
    UserSettings settings = new SettingsRepository(resolver).getSettings();
    assertFalse(settings.getShowPois());
    // The heading line and speed unit come from preferences, not from the settings row.
    assertTrue(settings.getShowHeadingLine());
    assertEquals(SpeedUnit.KMH, settings.getSpeedUnit());
    // The row inserted into pois is gone after the upgrade.
    assertEquals(0, rows(ProviderContract.PoisContract.CONTENT_URI));
    // Saving works only if the upgrade created the scout routes table, and the row must not land
    // in the routes table.
    new ScoutRouteLocalStore(resolver, new com.google.gson.Gson()).saveRoute(new Route.Builder().setName("R").build());
    assertEquals(1, rows(ProviderContract.ScoutRoutesContract.CONTENT_URI));
    assertEquals(0, rows(ProviderContract.RoutesContract.CONTENT_URI));
    // The migrated keys are removed from preferences once they have been moved.
    assertFalse(preferences.contains("current_user_id"));
    assertFalse(preferences.contains("settings_speed_unit"));
    assertFalse(preferences.contains("poiRepositoryCacheFlag"));
    assertEquals(12, preferences.getInt("poiRepositoryDbVersion", 0));
  }

  /**
   * Counts every row behind a provider URI. The cursor is closed by try-with-resources, and a null
   * cursor would fail the test with a NullPointerException.
   */
  private int rows(android.net.Uri uri) {
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      return cursor.getCount();
    }
  }
}
