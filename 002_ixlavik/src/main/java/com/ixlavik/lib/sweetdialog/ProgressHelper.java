package com.ixlavik.lib.sweetdialog;

import android.content.Context;

/**
 * Holds the progress wheel's look for the dialog (colour, bar width, radius) and
 * applies it to the wheel of the dialog's layout, which then spins.
 */
public class ProgressHelper {
    private ProgressWheel mProgressWheel;
    private final int mBarColor;
    private final int mBarWidth;
    private final int mCircleRadius;

    public ProgressHelper(Context ctx) {
        mBarColor = ctx.getResources().getColor(R.color.sweetdialog_success_stroke_color);
        mBarWidth = ctx.getResources().getDimensionPixelSize(R.dimen.sweetdialog_common_circle_width);
        mCircleRadius = ctx.getResources().getDimensionPixelOffset(R.dimen.sweetdialog_progress_circle_radius);
    }

    public void setProgressWheel(ProgressWheel progressWheel) {
        mProgressWheel = progressWheel;
        mProgressWheel.setBarColor(mBarColor);
        mProgressWheel.setBarWidth(mBarWidth);
        mProgressWheel.setCircleRadius(mCircleRadius);
        mProgressWheel.spin();
    }
}
