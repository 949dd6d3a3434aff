/*
 * Derives indent values for a paragraph from its list number metrics. The left indent is the left
 * edge, and the width is the left edge minus the right gap and the spacing. The first-line indent
 * is the text start measured from the left edge. Instances come only from measure. The left and
 * first-line flags record non-zero values, while the right-indent flag is set whenever a value is
 * stored.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.MathUtil;

/**
 * Gets the information about the paragraph start which is used for working out indents and first line indent.
 */
class ParagraphMetrics
{
    private ParagraphMetrics()
    {
    }

    /**
     * Uses line metrics to work out the paragraph indents.
     */
    static ParagraphMetrics measure(ContentBlock paragraph) throws IOException
    {
        ListNumberMetrics metrics = ListNumberMetrics.compute(paragraph);

        ParagraphMetrics info = new ParagraphMetrics();
        info.setLeftIndent(metrics.getLeftEdge());

        // For example, left edge 36, right gap 10 and spacing 8 give width 18. A negative width is
        // kept as it is here and only clamped to 0 for the right indent.
        double width = metrics.getLeftEdge() - metrics.getRightGap() - metrics.getSpacing();
        info.width = width;

        info.setRightIndent(width > 0 ? width : 0);
        // Text start 18 with left edge 36 gives a first-line indent of -18.
        info.setFirstLineIndent(metrics.getTextStart() - metrics.getLeftEdge());

        return info;
    }

    private void setLeftIndent(double value)
    {
        mLeftIndent = value;
        mHasLeftIndent = !MathUtil.isZero(mLeftIndent);
    }

    private void setRightIndent(double value)
    {
        mRightIndent = value;
        mHasRightIndent = true;
    }

    private void setFirstLineIndent(double value)
    {
        mFirstLineIndent = value;
        mHasFirstLineIndent = !MathUtil.isZero(mFirstLineIndent);
    }

    double getLeftIndent() { return mLeftIndent; }

    public double getWidth() { return width; }

    double getRightIndent() { return mRightIndent; }

    boolean hasRightIndentValue() { return mHasRightIndent; }

    double getFirstLineIndent() { return mFirstLineIndent; }

    boolean hasFirstLineIndentValue() { return mHasFirstLineIndent; }

    private double width;
    private double mLeftIndent;
    private boolean mHasLeftIndent;
    private double mFirstLineIndent;
    private boolean mHasFirstLineIndent;
    private double mRightIndent;
    private boolean mHasRightIndent;
}
