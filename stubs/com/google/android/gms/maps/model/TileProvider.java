// Stand-in for the Google Maps SDK's TileProvider (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

/** Gives the tile at x, y and zoom; the map calls it off the main thread for the tiles it shows. */
public interface TileProvider {
    /** Answer for "there is no tile here": the map stops asking for it. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /** Returns the tile, NO_TILE, or null when the tile may come later (the map asks again). */
    Tile getTile(int x, int y, int zoom);
}
