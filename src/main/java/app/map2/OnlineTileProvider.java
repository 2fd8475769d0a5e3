/*
 * Serves map tiles downloaded from an XYZ URL template read from remote config under the key
 * online_maps_xyz_url. Zoom levels up to 14 go to the subclass's getNativeTile; deeper levels are
 * built by fetching the parent tile one zoom up, doubling it and cropping the matching quarter.
 * Because getScaledTile calls back into getTile, zoom 16 scales from a scaled zoom 15 tile, which
 * in turn comes from a native zoom 14 tile.
 */
package app.map2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.Tile;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class OnlineTileProvider extends UrlTileProvider implements Closeable {

    private static final String TAG = OnlineTileProvider.class.getSimpleName();

    private String urlTemplate;
    int tileSize;

    /**
     * Defaults accept every zoom; isZoomInRange is the only reader in this class.
     */
    int minZoom = Integer.MIN_VALUE;
    int maxZoom = Integer.MAX_VALUE;

    OnlineTileProvider() {
        super(256, 256);
        tileSize = 256;

        // urlFor fills the template with zoom, x and y in that order.
        urlTemplate = FirebaseRemoteConfig.getInstance().getString("online_maps_xyz_url");
        Log.d(TAG, "Using online url " + urlTemplate);
    }

    private Tile scaleTile(byte[] tileData, int x, int y, int upsampleRatio) {

        // With upsampleRatio 1 the parent is doubled and x%2, y%2 pick the quarter; e.g. x=5, y=2
        // at zoom 15 comes from parent (2,1) at zoom 14, scaled to 512x512 and cropped at (256,0)
        // for 256x256.
        int downsampleRatio = 2 * upsampleRatio;

        int xOnDownsampledTile = (x % downsampleRatio);
        int yOnDownsampledTile = (y % downsampleRatio);

        Bitmap parentBitmap = BitmapFactory.decodeByteArray(tileData, 0, tileData.length);

        // Filter false gives nearest-neighbour scaling, so pixels are duplicated rather than
        // blended.
        Bitmap targetTile = Bitmap.createScaledBitmap(parentBitmap, tileSize * 2 * upsampleRatio, tileSize * 2 * upsampleRatio, false);

        int targetTileX = (xOnDownsampledTile == 0 ? 0 : tileSize * xOnDownsampledTile);
        int targetTileY = (yOnDownsampledTile == 0 ? 0 : tileSize * yOnDownsampledTile);

        Bitmap scaledBitmapTile = Bitmap.createBitmap(targetTile, targetTileX, targetTileY, tileSize, tileSize);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        scaledBitmapTile.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

        return new Tile(tileSize, tileSize, outputStream.toByteArray());
    }

    private Tile getScaledTile(int x, int y, int zoom) {

        // prev zoom
        int prevX = (x / 2);
        int prevY = (y / 2);
        int prevZoom = zoom - 1;

        Tile prevTile = getTile(prevX, prevY, prevZoom);

        // A failed parent download (null) and a missing parent both end here as NO_TILE.
        if (prevTile != null && prevTile != NO_TILE) {
            return scaleTile(prevTile.data, x, y, 1);
        } else {
            Log.d(TAG, "Tile doesn't exist and couldn't find a tile to scale: x: " + x + " y: " + y + " zoom: " + zoom);
        }

        return NO_TILE;
    }

    @Override
    public URL urlFor(int x, int y, int zoom) {
        String url = String.format(urlTemplate, zoom, x, y);
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            // A template that does not form a valid URL surfaces as an AssertionError rather than
            // a missing tile.
            throw new AssertionError(e);
        }
    }

    boolean isZoomInRange(int zoom) {
        return zoom >= minZoom && zoom <= maxZoom;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // above zoom 14 tiles are upscaled from the previous zoom level
        if (zoom > 14) {
            return getScaledTile(x, y, zoom);
        } else {
            return getNativeTile(x, y, zoom);
        }
    }

    protected abstract Tile getNativeTile(int x, int y, int zoom);

    Tile getBaseTile(int x, int y, int zoom) {
        // Downloads exactly this tile through UrlTileProvider, skipping the zoom 14 split in
        // getTile.
        return super.getTile(x, y, zoom);
    }
}
