/*
 * Renders a POI marker view to a bitmap and sets it as a map marker's icon. Before rendering, it
 * sizes the view, sets its icon drawable, and tints its fill and, when selected, its background.
 */
package util.android;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import fi.drarerix.evtetor.R;

/** Styling for POI Google Maps markers. */
public abstract class PoiMarkerUtils {

  /** Lays out and tints the POI view, sets its drawable and uses it as the marker icon. */
  public static void applyPoiMarkerStyle(View marker, boolean selected, Marker mapMarker, int imageDrawable, int darkColor, Resources res) {
    // The view gets explicit bounds here from dimension resources, so it has a size when it is
    // drawn into the bitmap.
    marker.layout(0, 0, res.getDimensionPixelSize(R.dimen.poi_icon_width), res.getDimensionPixelSize(R.dimen.poi_icon_height));

    ImageView imageView = marker.findViewById(R.id.poi_fill);
    ImageView backgroundView = marker.findViewById(R.id.poi_background);
    ImageView overlayView = marker.findViewById(R.id.poi_icon);
    overlayView.setImageResource(imageDrawable);

    // The resolved color int is written as hex and parsed back. For example, 0xFF336699 becomes
    // "#ff336699", which gives the same ARGB value.
    ColorStateList color = ColorStateList.valueOf(Color.parseColor("#" + Integer.toHexString(res.getColor(darkColor))));
    ImageViewCompat.setImageTintList(imageView, color);

    // Only a selected marker gets the orange background tint. An unselected one keeps whatever
    // tint its background view already has.
    if (selected) {
      ColorStateList background = ColorStateList.valueOf(Color.parseColor("#" + Integer.toHexString(res.getColor(R.color.orange))));
      ImageViewCompat.setImageTintList(backgroundView, background);
    }

    mapMarker.setIcon(BitmapDescriptorFactory.fromBitmap(ViewBitmaps.createBitmap(marker)));
  }
}
