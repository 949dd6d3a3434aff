/*
 * Builds path geometry as AffineTransform containers. Each builder creates an empty container and
 * adds a group or a point-built element. That element is filled with arcs from ArcGeometry or
 * ArcCalculator, straight ElementC segments, or point lists. Rounded rectangles are assembled edge
 * by edge: the top line, then the top-right arc, right edge, bottom-right arc, bottom line,
 * bottom-left arc, left edge and top-left arc. Closed curves pad their points cyclically and pass
 * them to splineSegments. It turns each span into cubic Bezier points through bezierControls and
 * hands the joined list to polyline.
 */
package app.chart;

public class PathFactory
{
    public static AffineTransform fromRect(FloatRect aRect)
    {
        AffineTransform path = new AffineTransform();
        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        ArcGeometry child = new ArcGeometry(aRect);
        group.add(child);

        return path;
    }

    /*package*/ static AffineTransform roundedRect(FloatRect aRect, float aRadiusX, float aRadiusY)
    {
        AffineTransform path = new AffineTransform();
        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        ArcGeometry child = new ArcGeometry(aRect, aRadiusX, aRadiusY);
        group.add(child);

        return path;
    }

    /*package*/ static AffineTransform roundedRectCorners(FloatRect aRect, FloatSize aCornerRadii)
    {
        AffineTransform path = new AffineTransform();
        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        // The corner size is a full ellipse box, so each edge line is inset by half of it; a 20 by
        // 10 corner on a rect from x 0 to 100 puts the top line from 10 to 90.
        float cxR = (aCornerRadii.getWidth() / 2);
        float cyR = (aCornerRadii.getHeight() / 2);

        FloatSize radiusCorner = new FloatSize(cxR, cyR);

        ElementC lineTop = new ElementC();
        lineTop.getPoints().add(new Point2(aRect.getLeft() + radiusCorner.getWidth(), aRect.getTop()));
        lineTop.getPoints().add(new Point2(aRect.getRight() - radiusCorner.getWidth(), aRect.getTop()));
        group.add(lineTop);

        ArcCalculator ac = new ArcCalculator();

        // Each corner arc uses the full corner box sitting in that corner of the rect, running
        // from the end of the previous edge to the start of the next one.
        ArcGeometry arcRight = ac.computeArc(
                                                        new FloatRect(aRect.getRight() - aCornerRadii.getWidth(),
                                                                      aRect.getTop(),
                                                                      aCornerRadii.getWidth(),
                                                                      aCornerRadii.getHeight()),
                                                        new Point2(aRect.getRight() - radiusCorner.getWidth(), aRect.getTop()),
                                                        new Point2(aRect.getRight(), aRect.getTop() + radiusCorner.getHeight())
                                                    );

        group.add(arcRight);

        // Only the far end of each side line is added here and for the bottom and left lines; the
        // near end coincides with the end point of the arc added just before.
        ElementC lineRight = new ElementC();
        lineRight.getPoints().add(new Point2(aRect.getRight(), aRect.getBottom() - radiusCorner.getHeight()));
        group.add(lineRight);

        ArcGeometry arcBottom = ac.computeArc(
                                                        new FloatRect(aRect.getRight() - aCornerRadii.getWidth(),
                                                                      aRect.getBottom() - aCornerRadii.getHeight(),
                                                                      aCornerRadii.getWidth(),
                                                                      aCornerRadii.getHeight()),
                                                        new Point2(aRect.getRight(), aRect.getBottom() - radiusCorner.getHeight()),
                                                        new Point2(aRect.getRight() - radiusCorner.getWidth(), aRect.getBottom())
                                                    );

        group.add(arcBottom);

        ElementC lineBottom = new ElementC();
        lineBottom.getPoints().add(new Point2(aRect.getLeft() + radiusCorner.getWidth(), aRect.getBottom()));
        group.add(lineBottom);

        ArcGeometry arcLeft = ac.computeArc(
                                                        new FloatRect(aRect.getLeft(),
                                                                      aRect.getBottom() - aCornerRadii.getHeight(),
                                                                      aCornerRadii.getWidth(),
                                                                      aCornerRadii.getHeight()),
                                                        new Point2(aRect.getLeft() + radiusCorner.getWidth(), aRect.getBottom()),
                                                        new Point2(aRect.getLeft(), aRect.getBottom() - radiusCorner.getHeight())
                                                    );

        group.add(arcLeft);

        ElementC lineLeft = new ElementC();
        lineLeft.getPoints().add(new Point2(aRect.getLeft(), aRect.getTop() + radiusCorner.getHeight()));
        group.add(lineLeft);

        // The top-left arc ends at the top line's start point, so the outline closes where it
        // began.
        ArcGeometry arcTop = ac.computeArc(
                                                        new FloatRect(aRect.getLeft(),
                                                                      aRect.getTop(),
                                                                      aCornerRadii.getWidth(),
                                                                      aCornerRadii.getHeight()),
                                                        new Point2(aRect.getLeft(), aRect.getTop() + radiusCorner.getHeight()),
                                                        new Point2(aRect.getLeft() + radiusCorner.getWidth(), aRect.getTop())
                                                    );

        group.add(arcTop);

        return path;
    }

    /*package*/ static AffineTransform curveBetween(FloatRect aRect, Point2 aStart, Point2 aEnd)
    {
        AffineTransform path = new AffineTransform();
        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        ArcCalculator ac = new ArcCalculator();
        ArcGeometry arc = ac.computeArc(aRect, aStart, aEnd);
        group.add(arc);

        return path;
    }

    /*package*/ static AffineTransform polyline(Point2[] aPoints)
    {
        AffineTransform path = new AffineTransform();
        path.add((ChartElement) GroupElement.fromPoints(aPoints));
        return path;
    }

    /*package*/ static AffineTransform polygon(Point2[] aPoints, boolean aClosed)
    {
        AffineTransform path = new AffineTransform();
        path.add((ChartElement) GroupElement.fromPoints(aPoints, false, aClosed));
        return path;
    }

    /*package*/ static AffineTransform closedCurve(Point2[] aPoints, float aTension)
    {
        // An empty array fails at aPoints[-1] with ArrayIndexOutOfBoundsException. For A,B,C,D the
        // padded array is D,A,B,C,D,A,B, and splineSegments from index 1 for 4 spans draws A-B,
        // B-C, C-D and D-A.
        int n = aPoints.length;

        // One point before and two after are padding, so that every span can read its neighbours
        // at n-1 and n+2 without clamping.
        Point2[] paddedPoints = new Point2[aPoints.length + 3];
        System.arraycopy(aPoints, 0, paddedPoints, 1, aPoints.length);
        paddedPoints[0] = aPoints[aPoints.length - 1];
        paddedPoints[aPoints.length + 1] = paddedPoints[1];
        paddedPoints[aPoints.length + 2] = paddedPoints[2];

        return splineSegments(paddedPoints, 1, n, aTension);
    }

    /*package*/ static AffineTransform splineSegments(Point2[] aPoints, int aStart, int aCount, float aTension)
    {
        // list of points; each segment's end point is shared with the next segment's start
        Point2[] bez = new Point2[(aCount * 3) + 1];
        int offset = 0;

        // Requires aStart+aCount to be at most aPoints.length-1, since bezierControls reads index
        // n+1 unclamped.
        for (int n = aStart; n < aStart + aCount; n++)
        {
            Point2[] pts = bezierControls(aPoints, n, aTension);
            bez[offset++] = pts[0];
            bez[offset++] = pts[1];
            bez[offset++] = pts[2];
            bez[offset] = pts[3];
        }

        return polyline(bez);
    }

    /*package*/ static AffineTransform polygons(Point2[][] aPoints, boolean aClosed)
    {
        AffineTransform path = new AffineTransform();

        for (Point2[] points : aPoints)
        {
            path.add((ChartElement) GroupElement.fromPoints(points, false, aClosed));
        }

        return path;
    }

    /**
     * Cardinal-spline style: b1 = P1 + tension*(P[n+1]-P[n-1])/3 and b2 = P2 -
     * tension*(P[n+2]-P[n])/3. For points x 0,1,2,3, n=1 and tension 1, b1 is x 5/3 and b2 is x
     * 4/3. Index n-1 is clamped to 0 and n+2 to n+1 at the array's ends.
     */
    private static Point2[] bezierControls(Point2[] aPolyPoints, int n, float aTension)
    {
        Point2[] bezPoints = new Point2[4];

        int i1 = n - 1;
        if (i1 < 0)
        {
            i1 = 0;
        }

        int i2 = n + 1;
        int i3 = n + 2;
        if (i3 > aPolyPoints.length - 1)
        {
            i3 = i2;
        }

        // Intermediate values
        Point2 P1 = aPolyPoints[n];
        Point2 P2 = aPolyPoints[i2];

        Point2 d1 = new Point2((aPolyPoints[i2].getX() - aPolyPoints[i1].getX()) * aTension, (aPolyPoints[i2].getY() - aPolyPoints[i1].getY()) * aTension);
        Point2 d2 = new Point2((aPolyPoints[i3].getX() - aPolyPoints[n].getX()) * aTension, (aPolyPoints[i3].getY() - aPolyPoints[n].getY()) * aTension);

        Point2 b1 = new Point2((d1.getX() + 3 * P1.getX()) / 3, (d1.getY() + 3 * P1.getY()) / 3);
        Point2 b2 = new Point2((3 * P2.getX() - d2.getX()) / 3, (3 * P2.getY() - d2.getY()) / 3);

        bezPoints[0] = P1;
        bezPoints[1] = b1;
        bezPoints[2] = b2;
        bezPoints[3] = P2;

        return bezPoints;
    }

    /*package*/ static AffineTransform ellipseShape(FloatRect aRect, float aStartAngle, float aSweepAngle)
    {
        AffineTransform path = new AffineTransform();

        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        ArcGeometry arc = new ArcGeometry(aRect, aStartAngle, aSweepAngle);
        group.add(arc);

        // line from the corner point back to the start point
        ElementC lineElement = new ElementC();
        lineElement.getPoints().add(arc.cornerPoint());
        lineElement.getPoints().add(arc.startPoint());

        group.add(lineElement);

        return path;
    }

    /*package*/ static AffineTransform lineShape(FloatRect aRect, Point2 aStart, Point2 aEnd)
    {
        // Built like ellipseShape, but the arc comes from two points through ArcCalculator, and
        // the closing segment again runs from the corner point to the start point.
        AffineTransform path = new AffineTransform();

        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        ArcCalculator ac = new ArcCalculator();
        ArcGeometry arc = ac.computeArcWithMode(aRect, aStart, aEnd, 1);
        group.add(arc);

        ElementC lineElement = new ElementC();
        lineElement.getPoints().add(arc.cornerPoint());
        lineElement.getPoints().add(arc.startPoint());

        group.add(lineElement);

        return path;
    }

    /*package*/ static AffineTransform arcShape(FloatRect aRect, Point2 aStart, Point2 aEnd)
    {
        AffineTransform path = new AffineTransform();

        GroupElement group = new GroupElement();
        path.add((ChartElement) group);

        ArcCalculator ac = new ArcCalculator();
        ArcGeometry arc = ac.computeArcWithMode(aRect, aStart, aEnd, 1);
        group.add(arc);

        // Unlike lineShape, this element gets only the arc's start point and no corner point.
        ElementC lineElement = new ElementC();
        lineElement.getPoints().add(arc.startPoint());

        group.add(lineElement);

        return path;
    }
}
