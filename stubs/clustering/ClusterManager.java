// Stand-in for android-maps-utils' clustering ClusterManager, under the name the app's code uses.
// Plain: it groups nothing; every item is its own marker, made by the renderer the app sets.
package clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import view.DefaultClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        /** True when the click was handled. */
        boolean onClusterItemClick(T item);
    }

    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterItemClickListener<T> itemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
    }

    /** Must come before the first cluster() or marker click. */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public void addItems(Collection<T> items) {
        synchronized (this.items) {
            this.items.addAll(items);
        }
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
    }

    /** Redraws: the map shows a marker for each item added and none for items taken out. */
    public void cluster() {
        List<T> current;
        synchronized (items) {
            current = new ArrayList<>(items);
        }
        renderer.render(current);
    }

    /** Items are not grouped by zoom, so a camera move changes no marker. */
    public void onCameraIdle() {
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /** Hands a click on an item's marker to the item click listener. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        T item = renderer.getItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }
}
