/*
 * Paints soft shadows on a Canvas for pie-slice arcs and rectangles with radial and linear
 * gradients that fade one base color from alpha 68 through 20 to 0. The three colors come from
 * setBaseColor and are copied into gradient arrays on every draw, and both draw methods apply the
 * given Matrix between save and restore and alter the RectF passed in.
 */
package gradient.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowPainter {

    /**
     * These arrays are static, so every ShadowPainter shares them, and drawArcShadow overwrites
     * radialStops entries 1 and 2 on each call.
     */
    private static final float[] linearStops = {0.0f, .5f, 1.0f};
    private static final int linearColors[] = new int[3];
    private static final float[] radialStops = {0.0f, 0.0f, .5f, 1.0f};
    private static final int[] radialColors = new int[4];
    private final Path arcPath = new Path();
    private final Paint fillPaint;
    private final Paint radialPaint;
    private final Paint linearPaint;
    private Paint arcPaint;
    private int innerColor;
    private int midColor;
    private int outerColor;

    public ShadowPainter(int color) {
        arcPaint = new Paint();
        fillPaint = new Paint();
        // fillPaint must already exist here, since setBaseColor sets its color.
        setBaseColor(color);
        arcPaint.setColor(Color.TRANSPARENT);
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(radialPaint);
    }

    public ShadowPainter() {
        this(Color.BLACK);
    }

    public void drawArcShadow(Canvas canvas, Matrix transform, RectF arc, int shadowWidth, float angleStart, float angleEnd) {
        boolean drawShadowInsideBounds = false;
        float innerStop;
        float midStop;
        Path shadowPath = arcPath;

        if (angleEnd < 0) {
            // Negative sweep: gradient runs in reverse and no clip path is drawn
            radialColors[0] = 0;      // Clear gradient
            radialColors[1] = outerColor;
            radialColors[2] = midColor;
            radialColors[3] = innerColor;
            drawShadowInsideBounds = true;
        } else {
            shadowPath.rewind();
            shadowPath.moveTo(arc.centerX(), arc.centerY());
            shadowPath.arcTo(arc, angleStart, angleEnd);
            shadowPath.close();
            // Grows the caller's rect by shadowWidth on every side, so the gradient radius covers
            // the slice plus the shadow ring.
            arc.inset(-shadowWidth, -shadowWidth);

            radialColors[0] = 0;      // Clear gradient
            radialColors[1] = innerColor;
            radialColors[2] = midColor;
            radialColors[3] = outerColor;
        }

        // For an arc 100 wide and shadowWidth 10: inset width 120, radius 60, innerStop 1 - 10/60
        // ≈ 0.833, midStop ≈ 0.917, so the shaded band is the outer 10 units.
        innerStop = 1.0f - ((float) shadowWidth / (arc.width() / 2));
        radialStops[1] = innerStop;

        midStop = ((1.0f - innerStop) / 2) + innerStop;
        radialStops[2] = midStop;

        radialPaint.setShader(new RadialGradient(arc.centerX(), arc.centerY(), arc.width() / 2, radialColors, radialStops, Shader.TileMode.CLAMP));

        canvas.save();
        canvas.concat(transform);

        if (!drawShadowInsideBounds) {
            // DIFFERENCE clipping removes the slice itself, so only the ring outside it shows the
            // gradient; the restore below drops the clip.
            canvas.clipPath(shadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(shadowPath, arcPaint);
        }

        canvas.drawArc(arc, angleStart, angleEnd, true, radialPaint);
        canvas.restore();
    }

    public void drawRectShadow(Canvas canvas, Matrix transform, RectF rect, int shadowWidth) {
        rect.bottom += shadowWidth;
        // With top 50, bottom 100 and shadowWidth 10, bottom becomes 110 and the offset gives top
        // 40, bottom 100: the rect grows upward by shadowWidth.
        rect.offset(0, -shadowWidth);

        linearColors[0] = outerColor;
        linearColors[1] = midColor;
        linearColors[2] = innerColor;

        linearPaint.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, linearColors, linearStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(transform);
        canvas.drawRect(rect, linearPaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setBaseColor(int color) {
        innerColor = ColorUtils.setAlphaComponent(color, 68);
        midColor = ColorUtils.setAlphaComponent(color, 20);
        outerColor = ColorUtils.setAlphaComponent(color, 0);
        fillPaint.setColor(innerColor);
    }
}
