// Stand-in for the Google Maps SDK's TileOverlay (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Tiles from a TileProvider over the map, fetched by MapRenderer for the visible camera. */
public final class TileOverlay {
    private static final int CACHED_TILES = 96;

    private final MapRenderer map;
    final TileProvider provider;
    /** Key "zoom/x/y"; a null value is a tile the provider said does not exist. */
    final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > CACHED_TILES;
        }
    };
    /** Keys being fetched now. Guarded by tiles. */
    final Set<String> pending = new HashSet<>();

    TileOverlay(MapRenderer map, TileProvider provider) {
        this.map = map;
        this.provider = provider;
    }

    public void remove() {
        map.remove(this);
    }
}
