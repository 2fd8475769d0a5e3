/*
 * Cluster renderer that styles each single POI marker before the clustering library adds it to the
 * map: it sets a fixed anchor and an icon drawn from the shared view, with colour and image picked
 * by POI type. Every item handed to the renderer must be a Poi, since each is cast before use.
 */
package app.map2;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.Poi;
import preferences.PoiLayerStore;
import util.android.ViewBitmaps;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class PoiMarkerFactory extends DefaultClusterRenderer {

    private PoiLayerStore poiLayerStore;
    private View view;
    private Resources resources;

    public PoiMarkerFactory(Context context, GoogleMap map, ClusterManager manager, View view, PoiLayerStore poiLayerStore, Resources resources) {
        super(context, map, manager);
        this.view = view;
        this.poiLayerStore = poiLayerStore;
        this.resources = resources;
    }

    @Override
    protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions options) {
        // Any other ClusterItem type throws ClassCastException here.
        Poi poi = (Poi) item;
        configureMarker(poi, options);
    }

    private BitmapDescriptor createIcon(Poi poi) {

        // Checks run in order, so an official POI flagged both scout and mk gets the scout icon,
        // and a non-official POI gets the own icon whatever its other flags.
        if (poi.isOfficial()) {

            if (poi.isScoutPort()) {
                return BitmapDescriptorFactory.fromBitmap(
                        ViewBitmaps.createBitmap(view, R.color.evtetor_blue, resources, R.drawable.ic_scout, false)
                );
            } else if (poi.isMkPort()) {
                // Only the mk icon uses the green colour; every other branch uses blue.
                return BitmapDescriptorFactory.fromBitmap(
                        ViewBitmaps.createBitmap(view, R.color.mk_green, resources, R.drawable.ic_mk, false)
                );
            } else {
                return BitmapDescriptorFactory.fromBitmap(
                        ViewBitmaps.createBitmap(view, R.color.evtetor_blue, resources, R.drawable.ic_port, false)
                );
            }
        } else {
            return BitmapDescriptorFactory.fromBitmap(
                    ViewBitmaps.createBitmap(view, R.color.evtetor_blue, resources, R.drawable.ic_own, false)
            );
        }
    }

    protected void configureMarker(Poi poi, MarkerOptions options) {
        // The point a third across and 84% down the icon sits on the POI position instead of the
        // icon centre; a new bitmap is rendered for each marker, with no caching.
        options.anchor(0.33f, .84f);
        options.icon(createIcon(poi));
    }
}
