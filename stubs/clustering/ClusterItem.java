// Stand-in for android-maps-utils' clustering ClusterItem, under the name the app's code uses.
package clustering;

import com.google.android.gms.maps.model.LatLng;

/** An item that the ClusterManager draws as a marker at its position. */
public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
