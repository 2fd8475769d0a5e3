/*
 * Tile provider that downloads each tile from the URL a subclass gives for its coordinates, reads
 * the whole response into memory and wraps it in a Tile of the fixed size given at construction. A
 * null URL yields NO_TILE while a failed download yields null, so callers can tell a tile that
 * doesn't exist from one that couldn't be fetched.
 */
package app.map2;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    private final int tileWidth;
    private final int tileHeight;


    UrlTileProvider(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    private static long copyStream(InputStream in, OutputStream out) throws IOException {
        // 4096-byte buffer; the loop ends when read returns -1 at end of stream.
        final int BUFFER_SIZE = 1 << 12;
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        copyStream(inputStream, outputStream);
        return outputStream.toByteArray();
    }

    public abstract URL urlFor(int x, int y, int zoom);

    @Override
    public Tile getTile(int x, int y, int zoom) {
        URL url = urlFor(x, y, zoom);
        if (url == null)
            return NO_TILE;
        // try-with-resources closes the stream whether reading succeeds or throws.
        try (InputStream in = FirebasePerfUrlConnection.openStream(url)) {
            byte[] bytes = readAllBytes(in);
            return new Tile(tileWidth, tileHeight, bytes);
        } catch (IOException e) {
            return null;
        }
    }
}
