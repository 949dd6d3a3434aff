/*
 * Turns a path into PostScript path operators by walking its figures as a visitor. writePath
 * starts a fresh path and hands control to the path's accept, which calls back here. The
 * needsMoveTo flag, set at each figure start, makes the first point a moveto and the points after
 * it lineto.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes a path to a PostScript stream with newpath, moveto, lineto, curveto and closepath; each
 * figure starts with a move to its first point.
 */
class PathHelper extends SwfVisitor
{
    private final ContentStreamWriter output;
    /**
     * True from the start of a figure until its first point has been written.
     */
    private boolean needsMoveTo;

    PathHelper(ContentStreamWriter output)
    {
        this.output = output;
    }

    private static String format(Point2 point)
    {
        return PdfWriter.formatReal(point.getX()) + " " + PdfWriter.formatReal(point.getY());
    }

    private void moveOrLine(Point2 point) throws IOException
    {
        this.output.writeLine(format(point) + (this.needsMoveTo ? " moveto" : " lineto"));
        this.needsMoveTo = false;
    }

    void writePath(AffineTransform path)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // Clears any current path so that figures from earlier calls do not join this one.
        this.output.writeLine("newpath");
        path.accept(this);
    }

    @Override
    public void visit(GroupElement figure)
    {
        this.needsMoveTo = true;
    }

    @Override
    public void endVisit(GroupElement figure) throws IOException
    {
        if (figure.isClosed())
        {
            this.output.writeLine("closepath");
        }
    }

    @Override
    public void visit(ElementC polyline) throws IOException
    {
        // A polyline at a figure start moves to its first point and draws lines to the rest.
        for (int i = 0; i < polyline.getPoints().getSize(); i++)
        {
            moveOrLine(polyline.getPoints().get(i));
        }
    }

    @Override
    public void visit(CubicCurve curve) throws IOException
    {
        // A curve that opens a figure first moves to its start point; otherwise that point is
        // taken to be the current point, and curveto needs only the two control points and the end
        // point.
        if (this.needsMoveTo)
        {
            moveOrLine(curve.getStartPoint());
        }
        this.output.writeLine(format(curve.getControl1()) + " " + format(curve.getControl2()) + " "
            + format(curve.getEndPoint()) + " curveto");
    }
}
