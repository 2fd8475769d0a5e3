/*
 * Bundles an icon resource id with an anchor point and applies both to a map marker, rendering the
 * icon through the given renderer on every apply call.
 */
package app.map2;

import com.google.android.gms.maps.model.Marker;

import util.android.MarkerRenderer;

public class MarkerStyle {
    private int iconId;
    private float anchorU;
    private float anchorV;

    public MarkerStyle(int iconId, float anchorU, float anchorV) {
        this.iconId = iconId;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public void apply(Marker marker, MarkerRenderer markerRenderer) {
        marker.setIcon(markerRenderer.renderIcon(iconId));
        // Anchor values are fractions of the icon's width and height.
        marker.setAnchor(anchorU, anchorV);
    }
}
