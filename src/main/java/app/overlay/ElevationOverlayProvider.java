package app.overlay;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import fi.drarerix.evtetor.R;

/**
 * Computes the overlay that is layered over surface colors according to their elevation.
 */

public class ElevationOverlayProvider {

	private final boolean enabled;
	private final int overlayColor;
	private final int surfaceColor;
	private final float density;

	public ElevationOverlayProvider(Context context) {
		enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
		overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
		surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Whether the color needs a overlay.
	 * @param color the color
	 * @return true if the color is same for overlay, false otherwise
	 */
	private boolean isSurfaceColor(int color) {
		return ColorUtils.setAlphaComponent(color, 255) == surfaceColor;
	}

	public float calculateOverlayAlpha(float elevation) {
		// The elevation is converted from px to dp; without a positive
		// density or elevation there is no overlay.
		if (density <= 0 || elevation <= 0) {
			return 0;
		}
		float elevationDp = elevation / density;
		// The result is an alpha fraction that grows with the logarithm of the dp elevation and is
		// capped at 1. For 4 dp it is (4.5 * ln 5 + 2) / 100 ≈ 0.092.
		float alphaPercentage = (4.5f * (float) Math.log1p(elevationDp) + 2) / 100;
		return Math.min(alphaPercentage, 1);
	}

	public int compositeOverlay(int backgroundColor, float elevation) {
		float alpha = calculateOverlayAlpha(elevation);
		// The caller's alpha is read before compositing and reapplied to the blended result.
		int originalAlpha = Color.alpha(backgroundColor);
		int colorWithOverlay = MaterialColors.layer(ColorUtils.setAlphaComponent(backgroundColor, 255), overlayColor, alpha);
		return ColorUtils.setAlphaComponent(colorWithOverlay, originalAlpha);
	}


	/**
	 * Overlays the color if enabled and should overlay it.
	 *
	 * @param elevation the depth of the component
	 * @return the output color with the overlay color
	 */
	public int applyOverlay(int color, float elevation) {
		// Colors that fail the check, or any color while disabled, are returned unchanged.
		return enabled && isSurfaceColor(color) ? compositeOverlay(color, elevation) : color;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
