// Stand-in for the Google Maps SDK's Polyline (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line drawn on the map by MapRenderer, from a copy of its options' points. */
public final class Polyline {
    private final MapRenderer map;
    final List<LatLng> points;
    final float width;
    final List<PatternItem> pattern;
    final float zIndex;
    volatile int color;
    volatile boolean clickable;

    Polyline(MapRenderer map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        pattern = options.pattern == null ? null : new ArrayList<>(options.pattern);
        zIndex = options.zIndex;
    }

    public void remove() {
        map.remove(this);
    }

    /** A copy of the line's points. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Only a clickable line reaches the map's polyline click listener. */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setColor(int color) {
        this.color = color;
        map.invalidate();
    }
}
