/*
 * Computes horizontal positions, in points, for a paragraph's list number: its left edge, where it
 * ends, the gap after it and where the text starts. The number's width comes from a picture bullet
 * scaled to the font size, or else from measuring the label text with the run's font. A level
 * value of 0, 1 or 2 adds all, half or none of that width to the end position. A second value of
 * 0, 1 or 2 then places the text at a tab, after a space or right at the number's end. shift moves
 * the left edge, right gap and text start together.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.FloatSize;
import app.chart.MathUtil;
import app.chart.Units;

class ListNumberMetrics
{
    private ContentBlock paragraph;
    private double leftEdge;
    private double rightGap;
    private double textStart;
    private double spacing;
    private boolean inline;
    private double tailGap;

    private ListNumberMetrics(ContentBlock paragraph)
    {
        this.paragraph = paragraph;
    }

    private static double measureText(ContentBlock paragraph, String text) throws IOException
    {
        Run runProps = paragraph.getTableFormat().getAttributeCache();
        // A font size that is zero or negative falls back to 10.
        double fontSize = runProps.getFontSizeValue() > 0.0D ? runProps.getFontSizeValue() : 10.0D;
        return paragraph.getDocument().getSettings().getFontProvider().getFont(runProps.getFontName(), (float)fontSize, runProps.getFlags()).stringWidth(text);
    }

    static ListNumberMetrics compute(ContentBlock paragraph) throws IOException
    {
        ParagraphProperties props = paragraph.buildProperties(3);
        Document2 mainDocument = paragraph.getMainDocument();
        double anchor = Units.twentiethsToPoints(props.getAnchor());
        double align = Units.twentiethsToPoints(props.getAlign());
        double scale = computeScale(paragraph);
        double spacing;

        // A zero scale means there is no picture bullet or no font size, so the label text is
        // measured instead.
        if (MathUtil.isZero(scale))
        {
            spacing = measureText(paragraph, paragraph.getTableFormat().getLabelText());
        }
        else
        {
            spacing = scale;
        }

        double offset;

        switch (paragraph.getCharFormat().getListLevel().getListLevelId())
        {
            case 0:
                // Example: a width of 12 gives an offset of 12, 6 or 0 for values 0, 1 and 2; any
                // other value throws.
                offset = spacing;
                break;
            case 1:
                offset = spacing / 2.0D;
                break;
            case 2:
                offset = 0.0D;
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Example: align 36, anchor -18 and offset 6 give a number end of 24.
        double numberEnd = align + anchor + offset;
        double tabPosition;

        switch (paragraph.getTableFormat().getLevelList().getIndentTwips())
        {
            case 0:
                TabStops tabStops = props.getHandler();
                TabStop tabStop;

                if (tabStops != null)
                {
                    // The next tab stop after the number end comes from the paragraph's own tab
                    // stops.
                    tabStop = tabStops.findNextTabStop(numberEnd);
                }
                else
                {
                    tabStop = null;
                }

                if (tabStop != null)
                {
                    tabPosition = tabStop.getPoints();
                }
                else if (anchor < 0.0D && align > numberEnd)
                {
                    tabPosition = align;
                }
                else
                {
                    double defaultTab = mainDocument.getPageWidth();

                    // getPageWidth serves as the default tab interval; example: an interval of 36
                    // and a number end of 50 step through 0 and 36 and stop at 72.
                    if (defaultTab > 0.0D)
                    {
                        // Advance to the first default tab position at or past the number end.
                        for (tabPosition = 0.0D; tabPosition < numberEnd; tabPosition += defaultTab)
                        {
                        }
                    }
                    else
                    {
                        // An interval that is zero or negative falls back to align.
                        tabPosition = align;
                    }
                }

                break;
            case 1:
                // The text starts one space width after the number.
                tabPosition = numberEnd + measureText(paragraph, " ");
                break;
            case 2:
                tabPosition = numberEnd;
                break;
            default:
                throw new IllegalArgumentException();
        }

        ListNumberMetrics metrics = new ListNumberMetrics(paragraph);
        metrics.leftEdge = align;
        metrics.textStart = tabPosition;
        // Example: a number end of 24 and a width of 12 give 12.
        metrics.rightGap = numberEnd - spacing;
        // shift does not change tailGap, so the gap keeps this width.
        metrics.tailGap = tabPosition - numberEnd;
        metrics.spacing = spacing;
        // True only when a picture bullet produced a scale.
        metrics.inline = !MathUtil.isZero(scale);
        return metrics;
    }

    private static double computeScale(ContentBlock paragraph) throws IOException
    {
        double scale = 0.0D;
        Shape shape = paragraph.getCharFormat().getListLevel().getPictureBullet();
        double fontSize = paragraph.getTableFormat().getAttributeCache().getFontSizeValue();

        if (shape != null && fontSize > 0.0D)
        {
            FloatSize size = shape.getSize();
            // Example: font size 12 with a bullet 20 high and 10 wide gives 12 / 20 * 10 = 6.
            scale = (float)fontSize / size.getHeight() * size.getWidth();
        }

        return scale;
    }

    double getLeftEdge()
    {
        return this.leftEdge;
    }

    double measureText(String text) throws IOException
    {
        return measureText(this.paragraph, text);
    }

    void shift(double amount)
    {
        // spacing and tailGap are left unchanged, so the number's width and the gap after it stay
        // the same.
        this.leftEdge += amount;
        this.rightGap += amount;
        this.textStart += amount;
    }

    double getRightGap()
    {
        return this.rightGap;
    }

    double getTextStart()
    {
        return this.textStart;
    }

    double getSpacing()
    {
        return this.spacing;
    }

    boolean isInline()
    {
        return this.inline;
    }

    double getTailGap()
    {
        return this.tailGap;
    }
}
