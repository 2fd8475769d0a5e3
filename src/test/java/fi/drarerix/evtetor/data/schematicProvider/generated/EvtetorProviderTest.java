/*
 * Drives the provider behind PoisContract through the application's ContentResolver under
 * Robolectric: two inserts into the table URI, then queries, an update and deletes on the table
 * and item URIs, MIME types and an unknown path. Each step works on the rows the earlier steps
 * left, so the counts only hold in this order.
 */
package fi.drarerix.evtetor.data.schematicProvider.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.data.ProviderContract.PoisContract;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvtetorProviderTest {
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  private static ContentValues row(int id, String json) {
    ContentValues values = new ContentValues();
    values.put("id", id);
    values.put("json", json);
    return values;
  }

  @Test
  public void itemUrisReachOneRowAndDirUrisTheTable() {
    // An insert answers with the item URI for the row's id, so the row with id 6 must come back as
    // buildUri(6).
    assertEquals(PoisContract.buildUri(6), resolver.insert(PoisContract.CONTENT_URI, row(6, "{'name': 'B'}")));
    resolver.insert(PoisContract.CONTENT_URI, row(5, "{'name': 'A'}"));

    // Row 5 was inserted after row 6 yet is expected first, with column 0 holding its id, so a
    // null sort order must give lower ids first.
    try (Cursor all = resolver.query(PoisContract.CONTENT_URI, null, null, null, null)) {
      assertEquals(2, all.getCount());
      all.moveToFirst();
      assertEquals(5, all.getInt(0));
    }
    // The item URI picks row 6, whose JSON contains B, so the LIKE selection still leaves exactly
    // one row.
    try (Cursor one = resolver.query(PoisContract.buildUri(6), null, "json LIKE ?", new String[] {"%B%"}, null)) {
      assertEquals(1, one.getCount());
    }
    assertEquals(1, resolver.update(PoisContract.buildUri(5), row(5, "{'name': 'C'}"), null, null));
    assertEquals(1, resolver.delete(PoisContract.buildUri(6), null, null));
    // Row 6 is already gone, so deleting on the table URI removes only row 5 and reports 1.
    assertEquals(1, resolver.delete(PoisContract.CONTENT_URI, null, null));

    assertTrue(resolver.getType(PoisContract.CONTENT_URI).startsWith("vnd.android.cursor.dir/"));
    assertTrue(resolver.getType(PoisContract.buildUri(5)).startsWith("vnd.android.cursor.item/"));
    // A path under the provider's authority that matches no table must throw rather than return a
    // null cursor.
    assertThrows(IllegalArgumentException.class,
        () -> resolver.query(Uri.parse("content://fi.drarerix.evtetor.data.EvtetorContentProvider/boats"), null, null, null, null));
  }
}
