/*
 * Online tile provider whose native tiles are downloaded directly, with nothing to release on
 * close.
 */
package app.map2;

import com.google.android.gms.maps.model.Tile;

public class DefaultOnlineTileProvider extends OnlineTileProvider {
    @Override
    protected Tile getNativeTile(int x, int y, int zoom) {
        return getBaseTile(x, y, zoom);
    }

    @Override
    public void close() {
        //NO OP
    }
}
