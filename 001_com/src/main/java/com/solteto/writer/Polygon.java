/*
 * Holds an ordered, mutable list of WeightedPoint vertices with index-checked access, winding
 * control, wrap-around indexing and searches for extreme points. The constructors turn a size, a
 * rectangle or a point array into vertices. transform edits coordinates in place, while toPoints,
 * toIntPoints and copy hand out new objects built from the coordinates. Only resetFlags and
 * allHaveFlag touch the weights.
 */
package com.solteto.writer;

import app.chart.AffineMatrix;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.GeometryUtils;
import app.chart.IntPoint;
import app.chart.ListUtils;
import app.chart.PointArray;
import app.chart.Units;

class Polygon
{
    private java.util.ArrayList points;

    Polygon()
    {
        this(new Point2[] {});
    }

    Polygon(float width, float height)
    {
        this(new FloatRect(0.f, 0.f, width, height));
    }

    Polygon(FloatRect rect)
    {
        // Corners run left-top, right-top, right-bottom, left-bottom.
        this(new Point2[] {
            new Point2(rect.getLeft(), rect.getTop()),
            new Point2(rect.getRight(), rect.getTop()),
            new Point2(rect.getRight(), rect.getBottom()),
            new Point2(rect.getLeft(), rect.getBottom())
        });
    }

    Polygon(Point2[] corners)
    {
        if (corners == null)
        {
            throw new NullPointerException("points");
        }

        points = new java.util.ArrayList(corners.length);
        for (int i = 0; i < corners.length; i++)
        {
            addPoint(new WeightedPoint(corners[i]));
        }
    }

    Polygon(Point2[] corners, boolean desc)
    {
        // The list is reversed only when its winding, as reported by GeometryUtils, differs from
        // desc.
        this(corners);
        reverse(desc);
    }

    /**
     * An even-odd crossing test: each non-vertical edge whose x span holds pt.x (left end
     * exclusive, right end inclusive) and whose y at pt.x is greater than pt.y flips the result.
     * Fewer than 3 vertices give false. Example: for the square (0,0),(1,0),(1,1),(0,1) and pt
     * (0.5,0.5), only the edge at y = 1 counts, giving one flip, so the result is true.
     */
    static boolean pointInPolygon(Point2[] poly, Point2 pt)
    {
        if (poly.length < 3)
        {
            return false;
        }

        boolean inside = false;

        Point2 prev = new Point2(poly[poly.length - 1].getX(), poly[poly.length - 1].getY());

        for (int i = 0; i < poly.length; i++)
        {
            Point2 cur = new Point2(poly[i].getX(), poly[i].getY());
            Point2 a, b;

            // a is the endpoint with the larger x, so the cross-multiplied test below compares
            // pt.y with the edge's y at pt.x without dividing.
            if (cur.getX() > prev.getX())  { a = cur;  b = prev; }
            else                            { a = prev; b = cur;  }

            if ((cur.getX() < pt.getX()) == (pt.getX() <= prev.getX()) && (pt.getY() - b.getY()) * (a.getX() - b.getX()) < (a.getY() - b.getY()) * (pt.getX() - b.getX()))
            {
                inside = !inside;
            }

            prev = cur;
        }

        return inside;
    }

    void removeAt(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

        points.remove(index);
    }

    void insertAt(int index, WeightedPoint element)
    {
        // An index equal to size is rejected, so insertAt cannot append; use addPoint for that.
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

        points.add(index, element);
    }

    void insertAll(int index, java.util.ArrayList items)
    {
        ListUtils.insertAll(points, index, items);
    }

    void add(Point2 point)
    {
        addPoint(new WeightedPoint(point));
    }

    void transform(AffineMatrix matrix)
    {
        // Null and identity matrices leave the points alone; otherwise each point's coordinates
        // are replaced in place and the same WeightedPoint objects are kept.
        if (matrix != null)
        {
            if (!matrix.isIdentity())
            {
                for (WeightedPoint p : (java.util.ArrayList<WeightedPoint>) points)
                {
                    p.setPoint(matrix.transformPoint(p.getPoint()));
                }
            }
        }
    }

    void addPoints(PointArray values)
    {
        for (int i = 0; i < values.getSize(); i++)
        {
            add(values.get(i));
        }
    }

    void addPoint(WeightedPoint element)
    {
        ListUtils.append(points, element);
    }

    void reverse(boolean clockwise)
    {
        if (isClockwise() != clockwise)
        {
            java.util.Collections.reverse(points);
        }
    }

    Point2[] toPoints()
    {
        // Returns fresh Point2 copies, so editing the array does not change the polygon.
        Point2[] list = new Point2[points.size()];

        for (int i = 0; i < points.size(); i++)
        {
            Point2 pt = ((WeightedPoint) points.get(i)).getPoint();
            list[i] = new Point2(pt.getX(), pt.getY());
        }

        return list;
    }

    int indexOfPoint(WeightedPoint item)
    {
        return points.indexOf(item);
    }

    java.util.ArrayList collectAround(int startIdx)
    {
        // Lists every vertex once, starting at startIdx and wrapping; for example, size 4 and
        // start 2 give indices 2, 3, 0, 1. The entries are the polygon's own WeightedPoint
        // objects.
        java.util.ArrayList ring = new java.util.ArrayList(size());

        for (int i = 0; i < size(); i++)
        {
            ListUtils.append(ring, getPoint(wrapIndex(startIdx + i)));
        }

        return ring;
    }

    void setPoint(int index, WeightedPoint value)
    {
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

        points.set(index, value);
    }

    boolean contains(Point2 point)
    {
        return Polygon.pointInPolygon(toPoints(), point);
    }

    IntPoint[] toIntPoints()
    {
        IntPoint[] vals = new IntPoint[points.size()];

        for (int i = 0; i < points.size(); i++)
        {
            vals[i] = Units.sizeFromPoints(((WeightedPoint) points.get(i)).getPoint());
        }

        return vals;
    }

    int wrapIndex(int num)
    {
        // A plain remainder: with 4 points, 5 wraps to 1, but -1 stays -1, and an empty polygon
        // throws ArithmeticException.
        return num % size();
    }

    void resetFlags()
    {
        for (WeightedPoint p : (java.util.ArrayList<WeightedPoint>) points)
        {
            p.setWeight(0);
        }
    }

    Polygon copy()
    {
        // Rebuilds the vertices from coordinates alone, so weights are not carried into the copy.
        return new Polygon(toPoints());
    }

    boolean allHaveFlag(int value)
    {
        // An empty polygon returns true.
        for (WeightedPoint p : (java.util.ArrayList<WeightedPoint>) points)
        {
            if (p.getWeight() != value)
            {
                return false;
            }
        }

        return true;
    }

    int size()
    {
        return points.size();
    }

    WeightedPoint getPoint(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Parameter name: index");
        }

        return (WeightedPoint) points.get(index);
    }

    boolean isClockwise()
    {
        return GeometryUtils.isClockwise(toPoints());
    }

    int findMinXIndex()
    {
        // The smallest x wins, ties go to the smaller y, and on a full tie the earliest index is
        // kept; an empty polygon returns 0.
        int idx = 0;
        float bestY = Float.MAX_VALUE;
        float bestX = Float.MAX_VALUE;

        for (int i = 0; i < size(); i++)
        {
            Point2 pt = getPoint(i).getPoint();

            if (pt.getX() >= bestX && (pt.getX() != bestX || pt.getY() >= bestY))
            {
                continue;
            }

            bestX = pt.getX();
            bestY = pt.getY();
            idx = i;
        }

        return idx;
    }

    int findMaxXIndex()
    {
        int idx = 0;
        // -3.4028235E+38f is -Float.MAX_VALUE, so any finite x replaces it; the strict comparison
        // keeps the earliest of equal maxima.
        float bestX = -3.4028235E+38f;

        for (int i = 0; i < size(); i++)
        {
            Point2 pt = getPoint(i).getPoint();
            if (pt.getX() <= bestX)
            {
                continue;
            }

            bestX = pt.getX();
            idx = i;
        }

        return idx;
    }

    int findMinYIndex()
    {
        // Returns the earliest vertex with the smallest y; ties are not broken by x.
        int idx = 0;
        float bestY = Float.MAX_VALUE;

        for (int i = 0; i < size(); i++)
        {
            Point2 pt = getPoint(i).getPoint();
            if (pt.getY() >= bestY)
            {
                continue;
            }

            bestY = pt.getY();
            idx = i;
        }

        return idx;
    }

    int findMaxYIndex()
    {
        int idx = 0;
        float bestY = -3.4028235E+38f;

        for (int i = 0; i < size(); i++)
        {
            Point2 pt = getPoint(i).getPoint();
            if (pt.getY() <= bestY)
            {
                continue;
            }

            bestY = pt.getY();
            idx = i;
        }

        return idx;
    }
}
