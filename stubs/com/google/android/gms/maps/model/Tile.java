// Stand-in for the Google Maps SDK's Tile (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

/** One map tile: its encoded image (PNG or JPEG). The map draws it at its own tile size. */
public final class Tile {
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.data = data;
    }
}
