// Stand-in for the Google Maps SDK's CameraUpdate (play-services-maps needs Google Play services).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MapRenderer;

/** A camera change, worked out against the map it is applied to. */
public final class CameraUpdate {
    interface Move {
        CameraPosition from(MapRenderer map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
