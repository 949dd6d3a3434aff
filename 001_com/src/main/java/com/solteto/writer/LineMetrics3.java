package com.solteto.writer;

/**
 * Vertical metrics of one line box, in thousandths of a point. From the top: space before, the
 * paragraph padding and border, the line padding, the text height, then the matching bottom parts.
 */
class LineMetrics3 implements Cloneable {
    int height;
    int ascent;
    int descent;
    int fontHeight;
    int leading;
    int charSpacing;
    int adjustment;
    int spaceBefore;
    int spaceAfter;
    int topPadding;
    int bottomPadding;
    int paddingTop;
    int paddingBottom;
    int borderTop;
    int borderBottom;

    LineMetrics3 copy() {
        try {
            return (LineMetrics3) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    int getHeight() {
        return height;
    }

    boolean isAdjusted() {
        return adjustment != 0;
    }

    /** The part of the text height below the baseline. */
    int getBelowBaseline() {
        return descent;
    }

    /** The text height with the line padding above and below it. */
    int getPaddedHeight() {
        return topPadding + height + bottomPadding;
    }

    int getTopSpace() {
        return spaceBefore;
    }

    /** Paragraph padding and border above the text. */
    int getLeadingPad() {
        return paddingTop + borderTop;
    }

    /** Paragraph padding and border below the text. */
    int getTrailingPad() {
        return paddingBottom + borderBottom;
    }

    /** Distance from the top of the line box to the top of the text. */
    int getContentOffset() {
        return getLeadingPad() + topPadding;
    }
}
