/*
 * Emits path figures as content-stream text while acting as a SwfVisitor. GroupElement.accept
 * calls visit on a figure, then on each of its segments, then endVisit. The needsMoveTo flag
 * carries state across those calls: the figure's visit sets it, and the first point written clears
 * it, so only that point becomes an m.
 */
package app.chart;

import java.io.IOException;

/**
 * Writes the figures of a path into a content stream with the path operators m, l, c and h. Each
 * figure starts with a move to its first point; a closed figure ends with h.
 */
class GraphicsStateWriter extends SwfVisitor
{
    private ContentStream output;
    /**
     * True from the start of a figure until a point has been written; it makes moveOrLine choose m
     * over l.
     */
    private boolean needsMoveTo;

    GraphicsStateWriter(ContentStream output)
    {
        this.output = output;
    }

    private static String format(Point2 point)
    {
        return PdfWriter.formatReal(point.getX()) + " " + PdfWriter.formatReal(point.getY());
    }

    private void moveOrLine(Point2 point) throws IOException
    {
        this.output.writeLine(format(point) + (this.needsMoveTo ? " m" : " l"));
        this.needsMoveTo = false;
    }

    void drawImage(GroupElement figure)
    {
        this.needsMoveTo = true;
    }

    void endGraphic(GroupElement figure) throws IOException
    {
        if (figure.isClosed())
        {
            this.output.writeLine("h");
        }
    }

    void drawPaint(ElementC polyline) throws IOException
    {
        for (int i = 0; i < polyline.getPoints().getSize(); i++)
        {
            moveOrLine(polyline.getPoints().get(i));
        }
    }

    void drawPatch(CubicCurve curve) throws IOException
    {
        // The c operator starts at the current point, so a curve writes its start point only when
        // it opens the figure; later curves continue from the previous segment's end.
        if (this.needsMoveTo)
        {
            moveOrLine(curve.getStartPoint());
        }
        this.output.writeLine(format(curve.getControl1()) + " " + format(curve.getControl2()) + " "
            + format(curve.getEndPoint()) + " c");
    }

    @Override
    public void visit(GroupElement figure)
    {
        drawImage(figure);
    }

    @Override
    public void endVisit(GroupElement figure) throws IOException
    {
        endGraphic(figure);
    }

    @Override
    public void visit(ElementC polyline) throws IOException
    {
        drawPaint(polyline);
    }

    @Override
    public void visit(CubicCurve curve) throws IOException
    {
        drawPatch(curve);
    }
}
