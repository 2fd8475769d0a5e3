package app.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.google.maps.android.R;

class ColorableBackgroundDrawable extends Drawable {

	private final Drawable backgroundLayer;
	private final Drawable foregroundLayer;
	/**
	 * -1 is 0xFFFFFFFF, so an uncolored drawable draws opaque white.
	 */
	private int color = -1;

	public ColorableBackgroundDrawable(Context context) {
		super();
		backgroundLayer = ContextCompat.getDrawable(context, R.drawable.amu_bubble_mask);
		foregroundLayer = ContextCompat.getDrawable(context, R.drawable.amu_bubble_shadow);
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void draw(Canvas canvas) {
		backgroundLayer.draw(canvas);
		// SRC_IN keeps the color only where the background layer has already drawn, so this must
		// run after the background and before the foreground, which stays untinted.
		canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
		foregroundLayer.draw(canvas);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public boolean getPadding(Rect rect) {
		// Only the background layer's padding is reported.
		return backgroundLayer.getPadding(rect);
	}

	@Override
	public void setAlpha(int alpha) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		backgroundLayer.setBounds(left, top, right, bottom);
		foregroundLayer.setBounds(left, top, right, bottom);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setBounds(Rect rect) {
		backgroundLayer.setBounds(rect);
		foregroundLayer.setBounds(rect);
	}
}
