/*
 * Checks the app's drawing helpers against their counterparts in Google Maps utils and Material
 * Components. It compares bubble icon sizes and SquareTextView measurement, the paint colour of
 * ShadowPainter against ShadowRenderer, and the rectangles left after each draws an edge and a
 * corner. It also checks that ElevationOverlayProvider changes only the dark theme's surface
 * colour.
 */
package app.marker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.ContextThemeWrapper;
import android.view.View;
import app.overlay.ElevationOverlayProvider;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;
import gradient.shadow.ShadowPainter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawingPiecesTest {
  /**
   * These helpers read theme attributes, so the application is wrapped in the requested theme.
   */
  private static Context themed(int theme) {
    return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
  }

  @Test
  public void bubbleIconsAndSquareLabelsMatchMapsUtils() {
    Context context = themed(com.google.android.material.R.style.Theme_MaterialComponents_Light);
    BubbleIconGenerator ours = new BubbleIconGenerator(context);
    IconGenerator theirs = new IconGenerator(context);
    // Style 3 is set beside IconGenerator.STYLE_RED, so the sizes below only match if both
    // settings pick the same bubble.
    ours.setStyle(3);
    theirs.setStyle(IconGenerator.STYLE_RED);
    Bitmap expected = theirs.makeIcon("Harbour 12");
    Bitmap icon = ours.makeIcon("Harbour 12");
    // Only width and height are compared, not pixels.
    assertEquals(expected.getWidth(), icon.getWidth());
    assertEquals(expected.getHeight(), icon.getHeight());

    SquareTextView label = new SquareTextView(context);
    SquareTextView reference = new SquareTextView(context);
    label.setText("Harbour 12");
    reference.setText("Harbour 12");
    // UNSPECIFIED with size 0 lets each view choose its own size.
    int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    label.measure(spec, spec);
    reference.measure(spec, spec);
    // The measured view must be square, and its size must equal that of an identical view.
    assertEquals(label.getMeasuredWidth(), label.getMeasuredHeight());
    assertEquals(reference.getMeasuredWidth(), label.getMeasuredWidth());
  }

  @Test
  public void shadowsArePaintedLikeMaterial() {
    ShadowPainter ours = new ShadowPainter(0xFFFF0000);
    com.google.android.material.shadow.ShadowRenderer theirs = new com.google.android.material.shadow.ShadowRenderer(0xFFFF0000);
    // With the same base colour, the fill paint must get the shadow colour ShadowRenderer gives.
    assertEquals(theirs.getShadowPaint().getColor(), ours.getFillPaint().getColor());
    ours.setBaseColor(0xFF00FF00);
    theirs.setShadowColor(0xFF00FF00);
    Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
    // Copies are drawn into one canvas, and the rectangles are compared afterwards, so any change
    // a draw makes to its rectangle must be the same on both sides.
    RectF ourEdge = new RectF(0, 100, 50, 200);
    RectF theirEdge = new RectF(ourEdge);
    ours.drawRectShadow(canvas, new Matrix(), ourEdge, 10);
    theirs.drawEdgeShadow(canvas, new Matrix(), theirEdge, 10);
    RectF ourCorner = new RectF(50, 50, 150, 150);
    RectF theirCorner = new RectF(ourCorner);
    // A 90-degree corner starting at 180 degrees with an elevation of 10.
    ours.drawArcShadow(canvas, new Matrix(), ourCorner, 10, 180, 90);
    theirs.drawCornerShadow(canvas, new Matrix(), theirCorner, 10, 180, 90);
    assertEquals(theirEdge, ourEdge);
    assertEquals(theirCorner, ourCorner);
  }

  @Test
  public void darkSurfacesGetTheMaterialElevationOverlay() {
    Context dark = themed(com.google.android.material.R.style.Theme_MaterialComponents);
    ElevationOverlayProvider ours = new ElevationOverlayProvider(dark);
    com.google.android.material.elevation.ElevationOverlayProvider theirs =
        new com.google.android.material.elevation.ElevationOverlayProvider(dark);
    // Takes the surface colour from the dark theme, which is what the overlay applies to.
    int surface = theirs.getThemeSurfaceColor();
    int overlaid = ours.applyOverlay(surface, 24f);
    // At elevation 24 the dark surface must change, and to the same colour Material composites.
    assertTrue(surface != overlaid);
    assertEquals(theirs.compositeOverlayIfNeeded(surface, 24f), overlaid);
    // A colour other than the theme surface comes back unchanged.
    assertEquals(0xFF2196F3, ours.applyOverlay(0xFF2196F3, 24f));
    ElevationOverlayProvider light = new ElevationOverlayProvider(themed(com.google.android.material.R.style.Theme_MaterialComponents_Light));
    // A light theme turns the overlay off, so even white stays white.
    assertFalse(light.isEnabled());
    assertEquals(0xFFFFFFFF, light.applyOverlay(0xFFFFFFFF, 24f));
  }
}
