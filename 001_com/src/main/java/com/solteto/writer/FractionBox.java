/*
 * Lays out a fraction from numerator and denominator parts in one of four styles, chosen by the
 * column-span value of its parameters: a linear form with a short sloped bar, a stacked form with
 * or without a horizontal bar, or a skewed form with a diagonal slash. Parts reach the two inner
 * boxes through addChild. Each style builds a grid around them, runs the base layout and then
 * draws its bar.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.GroupElement;
import app.chart.Pen;
import app.chart.SolidColorBrush;

/**
 * Class which is responsible for laying out fraction elements (numerator/denominator).
 */
class FractionBox extends Box
{
    private Box numerator;
    private Box denominator;

    FractionBox(RunElement context)
    {
        super(context);
        // Unspaced, so an empty part still gets glyph-sized bounds.
        this.numerator = new Box(context, false);
        this.denominator = new Box(context, false);
    }

    /**
     * Draws a line from (left, top) to (right, bottom) with the fraction's bar thickness of a
     * twentieth of the font size.
     */
    private void drawBar(float left, float top, float right, float bottom)
    {
        AffineTransform transform = new AffineTransform();

        transform.setPen(new Pen(new SolidColorBrush(getColor()), addDecoration()));
        transform.setGeometry(GroupElement.fromPoints(
            new Point2(left, top),
            new Point2(right, bottom)));
        getDrawing().add(transform);
    }

    /**
     * Numerator and denominator become the two rows of a matrix. The axis sits in the middle of
     * the gap between them, and the optional bar is drawn one thickness below the axis across the
     * full width.
     */
    private void layoutFraction(boolean displayLine)
    {
        MatrixBox matrix = new MatrixBox(getContext());

        super.addChild(matrix);
        matrix.addChild(numerator);
        matrix.addChild(denominator);
        super.layout();

        float axis = numerator.bounds.getHeight();

        setAxis(matrix.getRowSpacing() / 2.0F + axis);

        if (displayLine)
        {
            drawBar(0.0F, getAxis() + addDecoration(), bounds.getWidth(),
                getAxis() + addDecoration());
        }
    }

    /**
     * Numerator goes top-left and denominator bottom-right in a 2x2 grid whose spacing is half the
     * font size. The slash has slope -8/3 and passes through (numerator width + half spacing,
     * axis); its ends lie a third of the way down the numerator and two thirds of the way down the
     * denominator. With a numerator 10 wide and 12 high, a denominator 12 high and spacing 6, the
     * bar runs from (10, 20) to (16, 4).
     */
    private void wrapLines()
    {
        float spacingRowCol = getElement().getFontSize() / 2.0F;
        MathGridLayout layout = new MathGridLayout(getContext(), 2);

        layout.setRowSpacing(spacingRowCol);
        super.addChild(layout);

        TableRow row = new TableRow(layout, getContext());

        layout.addChild(row);

        TableRow row2 = new TableRow(layout, getContext());

        layout.addChild(row2);
        row.addChild(numerator);
        row.addChild(new Box(getContext()));
        row2.addChild(new Box(getContext()));
        row2.addChild(denominator);
        super.layout();
        setAxis(numerator.bounds.getHeight());

        final float slope = -2.6666667F;
        float intercept = getAxis() - ((spacingRowCol / 2.0F) + numerator.bounds.getWidth()) * slope;
        float botStart = numerator.bounds.getHeight() + (2.0F * denominator.bounds.getHeight()) / 3.0F;
        float topEnd = numerator.bounds.getHeight() * 1.0F / 3.0F;
        float botPoint = (botStart - intercept) / slope;
        float topPoint = (topEnd - intercept) / slope;

        drawBar(botPoint, botStart, topPoint, topEnd);
    }

    /**
     * Pads the numerator or the denominator so that the numerator's height above its axis equals
     * the denominator's depth below its axis, then places the two side by side. With both equal to
     * u, the bar runs from (w, 5u/3) up to (w + u/2, u/3), where w is the numerator width; for u =
     * 6 that is (w, 10) to (w + 3, 2).
     */
    private void hasLineBreak()
    {
        numerator.layout();
        denominator.layout();
        float up = numerator.getAxis();
        float down = denominator.bounds.getHeight() - denominator.getAxis();

        if (up > down)
        {
            // Extra height goes below the denominator, which keeps its axis.
            denominator.bounds = new FloatRect(0.0F, 0.0F, denominator.bounds.getWidth(),
                denominator.bounds.getHeight() + (up - down));
        }
        else if (up < down)
        {
            // The numerator's axis moves down by the same amount it grows, so the added height
            // sits above its axis.
            numerator.bounds = new FloatRect(0.0F, 0.0F, numerator.bounds.getWidth(),
                numerator.bounds.getHeight() + (down - up));
            numerator.setAxis(numerator.getAxis() + (down - up));
        }

        float lineY1 = (5.0F * (numerator.getAxis()
            + (denominator.bounds.getHeight() - denominator.getAxis()))) / 6.0F;
        float lineY2 = (1.0F * (numerator.getAxis()
            + (denominator.bounds.getHeight() - denominator.getAxis()))) / 6.0F;
        float lineX1 = numerator.bounds.getWidth();
        float lineX2 = (lineY2 - (lineY1 - (numerator.bounds.getWidth() * -2.6666667F))) / -2.6666667F;
        MathGridLayout layout = new MathGridLayout(getContext(), 2);

        // The grid spacing is set to the bar's horizontal extent.
        layout.setRowSpacing(lineX2 - lineX1);
        super.addChild(layout);

        TableRow row = new TableRow(layout, getContext());

        layout.addChild(row);
        row.addChild(numerator);
        row.addChild(denominator);
        super.layout();
        setAxis(numerator.getAxis());
        drawBar(lineX1, lineY1, lineX2, lineY2);
    }

    private OverscriptElement element()
    {
        return (OverscriptElement)getContext().getParamProps();
    }

    private float addDecoration()
    {
        return getElement().getFontSize() / 20.0F;
    }

    @Override
    void layout()
    {
        // Column span 1 gives the linear form, 2 stacks the parts without a bar, 3 gives the
        // skewed slash, and any other value stacks them with a bar.
        switch (element().getColumnSpan())
        {
            case 1:
                hasLineBreak();

                break;

            case 2:
                layoutFraction(false);

                break;

            case 3:
                wrapLines();

                break;

            default:
                layoutFraction(true);
        }

        addBackground();
    }

    @Override
    void addChild(Box child)
    {
        // Only numerator (kind 12) and denominator (kind 11) parts are accepted, and each goes
        // into the matching inner box rather than into this box.
        switch (child.getContext().getParamProps().getKind())
        {
            case 11:
                denominator.addChild(child);

                break;

            case 12:
                numerator.addChild(child);

                break;

            default:
                throw new IllegalArgumentException(
                    "Fraction element can have only numerator and denominator parts.");
        }
    }
}
