/*
 * Draws a drawable resource at its intrinsic size into a bitmap and wraps that bitmap as a map
 * marker icon.
 */
package util.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * Turns drawables, vector ones too, into marker icons.
 */
public class MarkerRenderer {
    private final Context context;

    public MarkerRenderer(Context context) {
        this.context = context;
    }

    public BitmapDescriptor renderIcon(int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // A drawable with no intrinsic size reports -1, and createBitmap rejects that size.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bounds must be set, because a drawable draws only inside its bounds and they start
        // out empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
