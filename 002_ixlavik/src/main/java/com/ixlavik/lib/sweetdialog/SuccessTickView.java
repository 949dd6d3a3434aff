/*
 * Draws a two-stroke tick whose drawn length follows progress from 0 to 1. startTickAnim drives
 * progress with an Animation that redraws the view at each step. The points scale with the view's
 * width and height.
 */
package com.ixlavik.lib.sweetdialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The tick of the success dialog: startTickAnim() draws its short stroke, then its long stroke.
 */
public class SuccessTickView extends View {
    // the tick's three points, as fractions of the view's width and height
    private static final float[] TICK = {0.18f, 0.52f, 0.42f, 0.76f, 0.84f, 0.28f};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 0;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.sweetdialog_success_stroke_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // The three points are the start, the bend and the end of the tick.
        float x0 = TICK[0] * w, y0 = TICK[1] * h, x1 = TICK[2] * w, y1 = TICK[3] * h, x2 = TICK[4] * w, y2 = TICK[5] * h;
        float len1 = (float) Math.hypot(x1 - x0, y1 - y0), len2 = (float) Math.hypot(x2 - x1, y2 - y1);
        // progress is shared over the total length, so each stroke takes time in proportion to its
        // length.
        float drawn = progress * (len1 + len2);
        // When progress is 0 or the view has zero size, nothing is drawn.
        if (drawn <= 0) return;
        float f1 = Math.min(1, drawn / len1);
        canvas.drawLine(x0, y0, x0 + (x1 - x0) * f1, y0 + (y1 - y0) * f1, paint);
        // The second stroke starts only once the first is complete. For example, with lengths 30
        // and 50 at progress 0.5, drawn is 40, so the first stroke is full and the second is 10/50
        // drawn.
        if (drawn > len1) {
            float f2 = (drawn - len1) / len2;
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * f2, y1 + (y2 - y1) * f2, paint);
        }
    }

    public void startTickAnim() {
        progress = 0;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                progress = interpolatedTime;
                invalidate();
            }
        };
        // Drawing runs for 750 ms after a 100 ms delay, and interpolatedTime feeds progress
        // directly.
        tickAnim.setDuration(750);
        tickAnim.setStartOffset(100);
        startAnimation(tickAnim);
    }
}
