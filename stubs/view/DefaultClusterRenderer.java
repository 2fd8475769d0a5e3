// Stand-in for android-maps-utils' clustering.view.DefaultClusterRenderer, under the name the app's
// code uses. Plain: one marker for each item, made through onBeforeClusterItemRendered.
package view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import clustering.ClusterItem;
import clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private final GoogleMap map;
    private final Map<T, Marker> markers = new LinkedHashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> manager) {
        this.map = map;
    }

    /** Lets a subclass style an item's marker before it is added; the position is already set. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions options) {
    }

    /** The marker drawn for the item, or null. */
    public Marker getMarker(T item) {
        synchronized (markers) {
            return markers.get(item);
        }
    }

    /** The item a marker was drawn for, or null. */
    public T getItem(Marker marker) {
        synchronized (markers) {
            for (Map.Entry<T, Marker> entry : markers.entrySet()) {
                if (entry.getValue().equals(marker)) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    /** Keeps the markers of items still shown, removes the others and adds the new ones. */
    public void render(Collection<T> items) {
        synchronized (markers) {
            Map<T, Marker> previous = new HashMap<>(markers);
            markers.clear();
            for (T item : items) {
                if (markers.containsKey(item)) {
                    continue;
                }
                Marker marker = previous.remove(item);
                if (marker == null) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    marker = map.addMarker(options);
                }
                markers.put(item, marker);
            }
            for (Marker gone : previous.values()) {
                gone.remove();
            }
        }
    }
}
