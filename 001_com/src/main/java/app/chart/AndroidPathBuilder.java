/*
 * Builds an Android Path from visitor callbacks, assuming visitEmbedded(AffineTransform) runs
 * first to create a fresh Path. visit(GroupElement) sets moveNext so the next point list or curve
 * starts a new subpath with moveTo instead of joining the previous one with lineTo.
 * endVisit(GroupElement) closes the subpath only if the group is marked closed and something was
 * drawn since the flag was set.
 */
package app.chart;

import android.graphics.Path;

public class AndroidPathBuilder extends SwfVisitor
{
    /**
     * Null until visitEmbedded(AffineTransform) runs, so the visit methods need that call to have
     * happened first.
     */
    private Path path;
    /**
     * True right after a group starts; the first point or curve start clears it.
     */
    private boolean moveNext;

    public Path getPath()
    {
        return path;
    }

    @Override
    public void visit(ElementC rectangle)
    {
        if (rectangle.getPoints().getSize() < 1)
            return;

        PointArray convertedRectAngle = rectangle.getPoints();
        for (int counter = 0; counter < convertedRectAngle.getSize(); counter++)
        {
            // On the first pass this moves to point 0 and skips the lineTo, so the loop draws
            // lines from point 1 onward. Example: points A,B,C give moveTo A, lineTo B, lineTo C.
            if (moveNext == true)
            {
                Point2 p0 = rectangle.getPoints().get(0);
                path.moveTo(p0.getX(), p0.getY());
                moveNext = false;
                continue;
            }
            Point2 point = convertedRectAngle.get(counter);
            path.lineTo(point.getX(), point.getY());
        }
    }

    @Override
    public void visit(GroupElement path)
    {
        moveNext = true;
    }

    @Override
    public void visit(CubicCurve curve)
    {
        float x = curve.getStartPoint().getX();
        float y = curve.getStartPoint().getY();

        // When the curve does not start a subpath, a straight line joins the previous pen position
        // to the curve's start point before the cubic segment.
        if (moveNext)
        {
            path.moveTo(x, y);
            moveNext = false;
        }
        else
        {
            path.lineTo(x, y);
        }
        path.cubicTo(curve.getControl1().getX(), curve.getControl1().getY(),
                     curve.getControl2().getX(), curve.getControl2().getY(),
                     curve.getEndPoint().getX(), curve.getEndPoint().getY());
    }

    @Override
    public void visitEmbedded(AffineTransform annotation)
	{
		path = new Path();
	}

    @Override
    public void endVisit(GroupElement curve)
    {
        // While moveNext is still true nothing has been drawn for this group, so there is nothing
        // to close.
        if (!moveNext)
        {
            if (curve.isClosed())
                path.close();
        }
	}
}
