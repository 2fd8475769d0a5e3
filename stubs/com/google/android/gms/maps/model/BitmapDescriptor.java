// Stand-in for the Google Maps SDK's BitmapDescriptor (play-services-maps needs Google Play services).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A marker image: a bitmap, or a drawable resource drawn into one when the map first needs it. */
public final class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    synchronized Bitmap toBitmap(Context context) {
        if (bitmap == null) {
            Drawable drawable = context.getDrawable(resourceId);
            int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
