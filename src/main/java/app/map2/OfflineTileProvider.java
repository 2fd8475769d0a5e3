package app.map2;

import android.util.Log;

import com.google.android.gms.maps.model.Tile;

import fi.drarerix.evtetor.EvtetorApplication;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Serves the chart tiles from the downloaded offline chart: a zip of zoom/x/y.png files, named as
 * the online tile URLs end.
 */
public class OfflineTileProvider extends OnlineTileProvider {
    private static final String TAG = "OfflineTileProvider";
    private ZipFile file;

    public OfflineTileProvider() {
        try {
            file = new ZipFile(EvtetorApplication.getInstance().getOfflineMapPath());
        } catch (IOException e) {
            // A file that is no zip (a download that broke off) gives no tiles until it is removed.
            Log.d(TAG, "Error opening offline maps ", e);
        }
    }

    /**
     * A tile the file lacks is null, as a failed fetch is, so a tile above zoom 14 without its
     * parent is NO_TILE.
     */
    @Override
    protected Tile getNativeTile(int x, int y, int zoom) {
        ZipEntry entry = file == null ? null : file.getEntry(zoom + "/" + x + "/" + y + ".png");
        if (entry == null) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(file.getInputStream(entry))) {
            byte[] data = new byte[(int) entry.getSize()];
            in.readFully(data);
            return new Tile(tileSize, tileSize, data);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
