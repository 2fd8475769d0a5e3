// Stand-in for MapScaleView (com.github.pengrad:mapscaleview is not served): a metric scale bar
// for a Google map, which draws tiles of 256 dp.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MapScaleView extends View {
    /** Metres per dp at the equator at zoom 0. */
    private static final double EQUATOR_METERS_PER_DP = 156543.03392;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String label = "";
    private float barLength;

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * Shows the longest round distance (1, 2 or 5 times a power of ten, in m or km) whose bar
     * fits the view's width at this zoom and latitude. It is also the content description.
     */
    public void update(float zoom, double latitude) {
        double metersPerPixel = EQUATOR_METERS_PER_DP * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom) / density;
        float width = getWidth() > 0 ? getWidth() - paint.getStrokeWidth() : 100 * density;
        double maxMeters = metersPerPixel * width;
        double meters = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        if (meters * 5 <= maxMeters) {
            meters *= 5;
        } else if (meters * 2 <= maxMeters) {
            meters *= 2;
        }
        barLength = (float) (meters / metersPerPixel);
        label = meters >= 1000 ? Math.round(meters / 1000) + " km" : (meters >= 1 ? String.valueOf(Math.round(meters)) : String.valueOf(meters)) + " m";
        setContentDescription(label);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        float bottom = getHeight() - half;
        canvas.drawText(label, half, bottom - 4 * density, paint);
        canvas.drawLine(half, bottom, half + barLength, bottom, paint);
        canvas.drawLine(half, bottom, half, bottom - 3 * density, paint);
        canvas.drawLine(half + barLength, bottom, half + barLength, bottom - 3 * density, paint);
    }
}
