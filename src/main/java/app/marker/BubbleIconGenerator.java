package app.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.maps.android.R;
import com.google.maps.android.ui.RotationLayout;

/**
 * Renders a text bubble with a colored background into a bitmap.
 */
public class BubbleIconGenerator {

	private static final int STYLE_DEFAULT = 1;
	private static final int STYLE_RED = 3;
	private static final int STYLE_BLUE = 4;
	private static final int STYLE_GREEN = 5;
	private static final int STYLE_PURPLE = 6;
	private static final int STYLE_ORANGE = 7;

	private static final int ROTATION_LEFT = 1;
	private static final int ROTATION_INVERTED = 2;
	private static final int ROTATION_RIGHT = 3;

	private final ViewGroup container;
	private final RotationLayout rotationLayout;
	private float anchorU = 0.5f;
	private float anchorV = 1;
	private final Context context;
	private TextView textView;
	private View contentView;
	private int rotation;
	private ColorableBackgroundDrawable background;

	public BubbleIconGenerator(Context context) {
		this.context = context;
		this.background = new ColorableBackgroundDrawable(context);

		container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.amu_text_bubble, null);

		// The first child of the inflated container must be a RotationLayout, or this cast throws.
		rotationLayout = (RotationLayout) container.getChildAt(0);
		textView = rotationLayout.findViewById(R.id.amu_text);
		contentView = textView;

		// This must run last because it needs both the background drawable and the text view.
		setStyle(STYLE_DEFAULT);
	}

	/**
	 * Returns the background color for a given style constant.
	 */
	private static int getBackgroundColor(int style) {
		// Any unlisted style, including STYLE_DEFAULT, falls back to opaque white.
		switch (style) {
			case STYLE_RED:
				return 0xFFCC0000;
			case STYLE_BLUE:
				return 0xFF0099CC;
			case STYLE_GREEN:
				return 0xFF669900;
			case STYLE_PURPLE:
				return 0xFF9933CC;
			case STYLE_ORANGE:
				return 0xFFFF8800;
			default:
				return 0xFFFFFFFF;
		}
	}

	/**
	 * Returns the text appearance for a given style constant.
	 */
	private static int getTextAppearance(int style) {
		switch (style) {
			case STYLE_RED:
			case STYLE_BLUE:
			case STYLE_GREEN:
			case STYLE_PURPLE:
			case STYLE_ORANGE:
				return R.style.amu_Bubble_TextAppearance_Light;
			default:
				return R.style.amu_Bubble_TextAppearance_Dark;
		}
	}

	public Bitmap renderBitmap() {
		// We do this to measure the view.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		container.measure(spec, spec);

		int measuredWidth = container.getMeasuredWidth();
		int measuredHeight = container.getMeasuredHeight();

		container.layout(0, 0, measuredWidth, measuredHeight);

		int width;
		int height;
		// Quarter turns swap the sides, so a 100x40 layout produces a 40x100 bitmap.
		if (rotation == ROTATION_LEFT || rotation == ROTATION_RIGHT) {
			width = container.getMeasuredHeight();
			height = container.getMeasuredWidth();
		} else {
			width = container.getMeasuredWidth();
			height = container.getMeasuredHeight();
		}

		Bitmap r = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		r.eraseColor(Color.TRANSPARENT);

		Canvas canvas = new Canvas(r);

		switch (rotation) {
			case ROTATION_LEFT:
				// After the translate and the 90-degree rotation, content point (x, y) lands at
				// (width - y, x), which keeps it inside the bitmap.
				canvas.translate(width, 0);
				canvas.rotate(90);
				break;
			case ROTATION_RIGHT:
				// After the translate and the 270-degree rotation, (x, y) maps to (y, height - x).
				canvas.translate(0, height);
				canvas.rotate(270);
				break;
			case ROTATION_INVERTED:
				canvas.rotate(180, width / 2, height / 2);
				break;
		}

		container.draw(canvas);

		return r;
	}

	public Bitmap makeIcon(CharSequence s) {
		// textView is null when custom content has no view with the text id. The text is then
		// ignored, but a bitmap is still rendered.
		if (textView != null) {
			textView.setText(s);
		}

		return renderBitmap();
	}

	/**
	 * Sets content padding for the shape.
	 */
	public void setBackground(Drawable background) {
		container.setBackgroundDrawable(background);

		if (background != null) {
			Rect rect = new Rect();
			background.getPadding(rect);
			// The drawable's padding keeps the content inside the shape. Passing null clears both
			// the background and the padding.
			container.setPadding(rect.left, rect.top, rect.right, rect.bottom);
		} else {
			container.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Sets the color of the shape.
	 * By default, it's {@code Color.WHITE}.
	 */
	public void setBackgroundColor(int color) {
		background.setColor(color);
		// Setting the drawable again reapplies its padding after the color change.
		setBackground(background);
	}

	public void setContentView(View contentView) {
		rotationLayout.removeAllViews();
		rotationLayout.addView(contentView);
		this.contentView = contentView;
		View textView = rotationLayout.findViewById(R.id.amu_text);
		// Later text and appearance calls are skipped when the new content has no TextView with
		// this id.
		this.textView = textView instanceof TextView ? (TextView) textView : null;
	}

	/**
	 * Sets the style of the bubble shape and text.
	 * Default is STYLE_DEFAULT.
	 *
	 * @param style Pre-defined styles include:
	 *              <ul>
	 *              <li>{@link #STYLE_DEFAULT}
	 *              <li>{@link #STYLE_RED}
	 *              <li>{@link #STYLE_BLUE}
	 *              <li>{@link #STYLE_GREEN}
	 *              <li>{@link #STYLE_PURPLE}
	 *              <li>{@link #STYLE_ORANGE}
	 *              </ul>
	 */
	public void setStyle(int style) {
		setBackgroundColor(getBackgroundColor(style));
		setTextAppearance(context, getTextAppearance(style));
	}

	public void setTextAppearance(int textAppearance) {
		setTextAppearance(context, textAppearance);
	}

	public void setTextAppearance(Context context, int resId) {
		if (textView != null) {
			textView.setTextAppearance(context, resId);
		}
	}
}
