package util.android;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import fi.drarerix.evtetor.R;

/**
 * Snapshots of views, such as the POI pin, for map markers and the bottom sheet's icon.
 */
public abstract class ViewBitmaps {
    /**
     * Draws the view at its current size, measured exactly at that size and laid out again first,
     * so that its children (such as the pin's images) get their sizes too.
     */
    public static Bitmap createBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the pin view (layout scout_port) with the icon, filled with the colour; a selected pin
     * gets the orange background.
     */
    public static Bitmap createBitmap(View pin, int colorRes, Resources res, int drawableRes, boolean selected) {
        pin.layout(0, 0, res.getDimensionPixelSize(R.dimen.poi_icon_width), res.getDimensionPixelSize(R.dimen.poi_icon_height));
        ((ImageView) pin.findViewById(R.id.poi_icon)).setImageResource(drawableRes);
        ImageViewCompat.setImageTintList((ImageView) pin.findViewById(R.id.poi_fill), ColorStateList.valueOf(res.getColor(colorRes)));
        ImageViewCompat.setImageTintList((ImageView) pin.findViewById(R.id.poi_background),
                selected ? ColorStateList.valueOf(res.getColor(R.color.orange)) : null);
        return createBitmap(pin);
    }

    public static Bitmap createPinBitmap(View pin, int colorRes, Resources res, int drawableRes, boolean selected) {
        return createBitmap(pin, colorRes, res, drawableRes, selected);
    }
}
