package app.map2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.maps.model.Tile;

import fi.drarerix.evtetor.EvtetorApplication;

/**
 * Serves the chart tiles from the downloaded offline chart, an MBTiles (SQLite) file.
 */
public class OfflineTileProvider extends OnlineTileProvider {
    private final SQLiteDatabase database;

    public OfflineTileProvider() {
        database = SQLiteDatabase.openDatabase(EvtetorApplication.getInstance().getOfflineMapPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    protected Tile getNativeTile(int x, int y, int zoom) {
        // MBTiles counts tile rows from the south, the map from the north.
        int row = (1 << zoom) - 1 - y;
        try (Cursor cursor = database.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ? AND tile_row = ?",
                new String[]{Integer.toString(zoom), Integer.toString(x), Integer.toString(row)})) {
            return cursor.moveToFirst() ? new Tile(tileSize, tileSize, cursor.getBlob(0)) : NO_TILE;
        }
    }

    @Override
    public void close() {
        database.close();
    }
}
