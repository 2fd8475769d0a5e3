package app.marker;

import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

public class SquareTextView extends AppCompatTextView {

	private int offsetY = 0;
	private int offsetX = 0;

	public SquareTextView(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		// Shifting by half the size difference centers the content. A 40x100 view becomes 100x100
		// and is shifted 30 px right.
		canvas.translate(offsetX / 2, offsetY / 2);
		super.draw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = getMeasuredWidth();
		final int height = getMeasuredHeight();
		final int size = Math.max(width, height);

		if (width > height) {
			offsetX = 0;
			offsetY = width - height;
		} else {
			offsetX = height - width;
			offsetY = 0;
		}

		// Both sides take the larger measured dimension.
		setMeasuredDimension(size, size);
	}
}
