/*
 * Serves a 256-pixel PNG split into 4 by 4 coloured cells as the zoom-14 tile. Tiles above zoom 14
 * must be cut from that parent and scaled back to 256 pixels, so pixel colours show which source
 * cell ended up where. A failed fetch gives null at zoom 14 and NO_TILE above it. A custom URL
 * handler shows that the fetched stream is closed.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import fi.drarerix.evtetor.BackendTest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online chart's tiles, fetched from the backend stand-in through the remote config template. */
@RunWith(RobolectricTestRunner.class)
public class ChartTilesTest extends BackendTest {
  /** The colour of the cell in the column and row of a tile split in 4 x 4 cells. */
  private static int cell(int column, int row) {
    // Each cell gets a distinct colour: column 3, row 1 is rgb(180, 60, 255).
    return Color.rgb(column * 60, row * 60, 255);
  }

  private static byte[] cells() {
    // x / 64 and y / 64 map the 256 pixels onto cells 0 to 3.
    Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
    for (int x = 0; x < 256; x++) {
      for (int y = 0; y < 256; y++) {
        tile.setPixel(x, y, cell(x / 64, y / 64));
      }
    }
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    // PNG is lossless, so the decoded pixels keep exactly the colours that cell gives.
    tile.compress(Bitmap.CompressFormat.PNG, 100, png);
    return png.toByteArray();
  }

  private static Bitmap image(Tile tile) {
    // Fails with a NullPointerException if the provider returned null or a tile without data.
    return BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length);
  }

  @Test
  public void aboveZoom14ATileIsItsParentsHalfScaledUpOnceForEachLevel() {
    // Zoom-15 children of (100, 200) are x 200 to 201 and y 400 to 401.
    backend.addFile("/tiles/14/100/200.png", cells());
    TileProvider charts = new DefaultOnlineTileProvider();

    // Odd x and even y: the right and top half of the parent, each cell now 128 pixels wide.
    Bitmap half = image(charts.getTile(201, 400, 15));
    // The half tile is 128 source pixels, scaled to 256. Pixel 64 maps back to source x 128 + 32 =
    // 160 (column 2) and source y 32 (row 0).
    assertEquals(256, half.getWidth());
    assertEquals(cell(2, 0), half.getPixel(64, 64));
    // Pixel 192 maps back to source x 128 + 96 = 224 (column 3) and source y 96 (row 1).
    assertEquals(cell(3, 1), half.getPixel(192, 192));

    // Zoom 16 goes through zoom 15 (201, 400) and takes its right and bottom half: one cell.
    Bitmap quarter = image(charts.getTile(403, 801, 16));
    // The zoom-16 tile is the source square x 192 to 255, y 64 to 127, which lies inside the
    // single cell column 3, row 1, so opposite corners match.
    assertEquals(cell(3, 1), quarter.getPixel(0, 0));
    assertEquals(cell(3, 1), quarter.getPixel(255, 255));
  }

  @Test
  public void aFailedFetchGivesNoTile() {
    TileProvider charts = new DefaultOnlineTileProvider();
    // Nothing is on the server, so zoom 14 gives null.
    assertNull(charts.getTile(100, 200, 14));
    // A failed parent fetch above zoom 14 gives NO_TILE instead of null.
    assertSame(TileProvider.NO_TILE, charts.getTile(201, 400, 15));
  }

  @Test
  public void withoutItsZoom14TileAZoom16TileIsNoTile() {
    TileProvider charts = new DefaultOnlineTileProvider();
    // The zoom-16 request fails because the zoom-14 tile two levels up is missing.
    assertSame(TileProvider.NO_TILE, charts.getTile(403, 801, 16));
  }

  @Test
  public void aFetchedTileClosesItsStream() {
    // An array, so the anonymous stream class can set the flag.
    boolean[] closed = {false};
    // Serves the PNG through a custom URLStreamHandler, so no server or network is involved.
    URLStreamHandler handler = new URLStreamHandler() {
      @Override
      protected URLConnection openConnection(URL url) {
        return new URLConnection(url) {
          // There is nothing to connect to; getInputStream serves the bytes directly.
          @Override
          public void connect() {
          }

          @Override
          public InputStream getInputStream() {
            // Each call gives a new stream whose close only records that it was called.
            return new ByteArrayInputStream(cells()) {
              @Override
              public void close() {
                closed[0] = true;
              }
            };
          }
        };
      }
    };
    // Overrides urlFor so the fetch goes through the custom handler.
    TileProvider charts = new DefaultOnlineTileProvider() {
      @Override
      public URL urlFor(int x, int y, int zoom) {
        try {
          // Passing a handler lets URL accept the made-up tile: protocol instead of throwing
          // MalformedURLException.
          return new URL(null, "tile:" + zoom + "/" + x + "/" + y, handler);
        } catch (MalformedURLException e) {
          throw new AssertionError(e);
        }
      }
    };
    // A full 256-pixel tile shows the fetch read the whole stream before the close is checked.
    assertEquals(256, image(charts.getTile(100, 200, 14)).getWidth());
    assertTrue(closed[0]);
  }
}
