package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Writes the figures of a shape as edge records: each figure starts with a move, polylines become
 * straight edges and cubic curves become curved edges, and a closed figure ends with an edge back
 * to its start.
 */
class ShapePathWriter extends SwfVisitor
{
    private ShapeRecordWriter records;
    private boolean needsMoveTo;
    private int startX;
    private int startY;

    ShapePathWriter(DocumentContext source)
    {
        this.records = new ShapeRecordWriter(source);
    }

    void accept(AffineTransform shape)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        shape.accept(this);
    }

    private void moveTo(Point2 point) throws IOException
    {
        this.startX = MathUtil.roundToInt(point.getX());
        this.startY = MathUtil.roundToInt(point.getY());
        this.records.moveTo(this.startX, this.startY);
        this.needsMoveTo = false;
    }

    private void lineTo(int x, int y) throws IOException
    {
        this.records.lineTo(x - this.records.getCurrentX(), y - this.records.getCurrentY());
    }

    private void curveTo(double cx, double cy, double x, double y) throws IOException
    {
        int controlX = MathUtil.roundToInt(cx);
        int controlY = MathUtil.roundToInt(cy);
        this.records.curveTo(controlX - this.records.getCurrentX(), controlY - this.records.getCurrentY(),
            MathUtil.roundToInt(x) - controlX, MathUtil.roundToInt(y) - controlY);
    }

    /**
     * Writes the quadratic curve closest to the cubic one from p0 to p3: its control point is
     * (3 (c1 + c2) - p0 - p3) / 4.
     */
    private void quadTo(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3)
        throws IOException
    {
        curveTo((3 * (x1 + x2) - x0 - x3) / 4, (3 * (y1 + y2) - y0 - y3) / 4, x3, y3);
    }

    @Override
    public void visit(GroupElement group)
    {
        this.needsMoveTo = true;
    }

    @Override
    public void endVisit(GroupElement group) throws IOException
    {
        if (group.isClosed() && !this.needsMoveTo)
        {
            lineTo(this.startX, this.startY);
        }
    }

    @Override
    public void visit(ElementC element) throws IOException
    {
        for (int i = 0; i < element.getPoints().getSize(); i++)
        {
            Point2 point = element.getPoints().get(i);
            if (this.needsMoveTo)
            {
                moveTo(point);
            }
            else
            {
                lineTo(MathUtil.roundToInt(point.getX()), MathUtil.roundToInt(point.getY()));
            }
        }
    }

    /**
     * The curve is split at its middle and each half is written as one quadratic curve.
     */
    @Override
    public void visit(CubicCurve curve) throws IOException
    {
        if (this.needsMoveTo)
        {
            moveTo(curve.getStartPoint());
        }
        Point2 p0 = curve.getStartPoint();
        Point2 p1 = curve.getControl1();
        Point2 p2 = curve.getControl2();
        Point2 p3 = curve.getEndPoint();
        double ax = (p0.getX() + p1.getX()) / 2, ay = (p0.getY() + p1.getY()) / 2;
        double bx = (p1.getX() + p2.getX()) / 2, by = (p1.getY() + p2.getY()) / 2;
        double cx = (p2.getX() + p3.getX()) / 2, cy = (p2.getY() + p3.getY()) / 2;
        double abx = (ax + bx) / 2, aby = (ay + by) / 2;
        double bcx = (bx + cx) / 2, bcy = (by + cy) / 2;
        double mx = (abx + bcx) / 2, my = (aby + bcy) / 2;
        quadTo(p0.getX(), p0.getY(), ax, ay, abx, aby, mx, my);
        quadTo(mx, my, bcx, bcy, cx, cy, p3.getX(), p3.getY());
    }
}
