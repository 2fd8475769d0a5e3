package common;

import android.app.Activity;

import app.map.MapFragment;

import preferences.PoiLayerStore;

/**
 * The map screen's setup step that runs each time the map is ready, after its listeners are set.
 * The map fragment already applies every stored preference it reads, so nothing is left to do here.
 */
public final class MapSetup {
    private MapSetup() {
    }

    public static void apply(PoiLayerStore preferences, Activity activity, MapFragment fragment) {
    }
}
