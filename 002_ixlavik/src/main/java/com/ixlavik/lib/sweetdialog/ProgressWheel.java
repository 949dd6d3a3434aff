/*
 * Draws a rim circle and, after spin() has been called, an arc whose start turns steadily while
 * its length grows and shrinks. While spinning, each onDraw posts the next frame. Settings come
 * from the styled attributes in the constructor and can be changed by the setters, each of which
 * redraws the view.
 */
package com.ixlavik.lib.sweetdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc over a rim circle. While spinning the arc turns at spinSpeed degrees a second
 * and grows and shrinks once every barSpinCycleTime ms. Settings come from the
 * sweetdialog_ProgressWheel attributes and the setters.
 */
public class ProgressWheel extends View {
    private int circleRadius;
    private int barWidth;
    private int rimWidth;
    private boolean fillRadius;
    private float spinSpeed;
    private int barSpinCycleTime;
    private boolean spinning;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private long startTime;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sweetdialog_ProgressWheel);
        // The defaults are in dp (radius 28, bar and rim 4) and are turned into pixels with the
        // screen density.
        circleRadius = a.getDimensionPixelSize(R.styleable.sweetdialog_ProgressWheel_matProg_circleRadius, (int) (28 * density));
        fillRadius = a.getBoolean(R.styleable.sweetdialog_ProgressWheel_matProg_fillRadius, false);
        barWidth = a.getDimensionPixelSize(R.styleable.sweetdialog_ProgressWheel_matProg_barWidth, (int) (4 * density));
        rimWidth = a.getDimensionPixelSize(R.styleable.sweetdialog_ProgressWheel_matProg_rimWidth, (int) (4 * density));
        // The attribute is in turns a second, so multiplying by 360 gives degrees a second, 270 by
        // default.
        spinSpeed = a.getFloat(R.styleable.sweetdialog_ProgressWheel_matProg_spinSpeed, 0.75f) * 360;
        barSpinCycleTime = a.getInt(R.styleable.sweetdialog_ProgressWheel_matProg_barSpinCycleTime, 460);
        barPaint.setColor(a.getColor(R.styleable.sweetdialog_ProgressWheel_matProg_barColor, 0xAA000000));
        // The default rim colour has zero alpha, so the rim stays invisible unless a colour is
        // set.
        rimPaint.setColor(a.getColor(R.styleable.sweetdialog_ProgressWheel_matProg_rimColor, 0x00FFFFFF));
        // When the indeterminate attribute is true, the animation starts already during
        // construction.
        if (a.getBoolean(R.styleable.sweetdialog_ProgressWheel_matProg_progressIndeterminate, false)) {
            spin();
        }
        a.recycle();
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        rimPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With fillRadius the circle fills the padded area less the bar width. For example, a 100
        // x 80 area with a 4-pixel bar gives a radius of 40 - 4 = 36.
        float radius = fillRadius ? Math.min(w, h) / 2f - barWidth : circleRadius;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f;
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setStrokeWidth(rimWidth);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        if (spinning) {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // For example, after 1000 ms at 270 degrees a second the arc starts 270 degrees round.
            // The - 90 below moves the zero angle to the top.
            float start = (elapsed * spinSpeed / 1000f) % 360;
            double phase = 2 * Math.PI * elapsed / barSpinCycleTime;
            // The sweep follows a cosine from 16 degrees at phase 0 to 270 degrees at half a cycle
            // and back again. With a 460 ms cycle it peaks at 230 ms.
            float sweep = 16 + 254 * (float) (0.5 - 0.5 * Math.cos(phase));
            canvas.drawArc(circleBounds, start - 90, sweep, false, barPaint);
            // Requesting another frame here keeps drawing going for as long as spinning is true.
            postInvalidateOnAnimation();
        }
    }

    public void spin() {
        // Only the first call sets startTime, so repeated calls don't restart the animation.
        if (!spinning) startTime = SystemClock.uptimeMillis();
        spinning = true;
        invalidate();
    }

    public void setBarColor(int barColor) {
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
        invalidate();
    }
}
