package com.solteto.writer;

/**
 * Intersects polygons with integer coordinates: the subject polygons (kind 0) with the clip
 * polygons (kind 1), by cutting one with each edge of the other. The polygon that cuts must be
 * convex, as the line and wrap rectangles are; when the clip is concave and the subject convex,
 * the two swap roles.
 */
class ShapeIntersector
{
    private ContourList subjects = new ContourList();
    private ContourList clips = new ContourList();

    void addPolygon(PointList polygon, int kind)
    {
        (kind == 0 ? subjects : clips).addContour(polygon);
    }

    /**
     * Adds one contour per overlapping pair of subject and clip. Only operation 0, the
     * intersection, is known; any other, or two concave polygons, give false.
     */
    boolean computeInto(int operation, ContourList result)
    {
        if (operation != 0)
            return false;
        for (int i = 0; i < subjects.size(); i++)
        {
            for (int j = 0; j < clips.size(); j++)
            {
                PointList subject = subjects.getContour(i);
                PointList clip = clips.getContour(j);
                if (!isConvex(clip))
                {
                    if (!isConvex(subject))
                        return false;
                    PointList swap = subject;
                    subject = clip;
                    clip = swap;
                }
                PointList cut = cut(subject, clip);
                if (cut.size() >= 3 && area(cut) != 0)
                    result.addContour(cut);
            }
        }
        return true;
    }

    // Sutherland-Hodgman: keeps the part of subject on the inner side of each edge of clip.
    private static PointList cut(PointList subject, PointList clip)
    {
        double sign = Math.signum(area(clip));
        PointList output = subject;
        for (int e = 0; e < clip.size() && output.size() > 0; e++)
        {
            LongPoint a = clip.getPoint(e);
            LongPoint b = clip.getPoint((e + 1) % clip.size());
            if (a.x == b.x && a.y == b.y)
                continue;
            PointList input = output;
            output = new PointList();
            for (int k = 0; k < input.size(); k++)
            {
                LongPoint p = input.getPoint(k);
                LongPoint q = input.getPoint((k + 1) % input.size());
                double sp = side(a, b, p) * sign;
                double sq = side(a, b, q) * sign;
                if (sp >= 0)
                    output.addPoint(p);
                if ((sp > 0 && sq < 0) || (sp < 0 && sq > 0))
                {
                    double t = sp / (sp - sq);
                    output.addPoint(new LongPoint(Math.round(p.x + t * (q.x - p.x)), Math.round(p.y + t * (q.y - p.y))));
                }
            }
        }
        return output;
    }

    private static double side(LongPoint a, LongPoint b, LongPoint p)
    {
        return (double) (b.x - a.x) * (p.y - a.y) - (double) (b.y - a.y) * (p.x - a.x);
    }

    // Twice the signed area; its sign gives the orientation.
    private static double area(PointList polygon)
    {
        double sum = 0;
        for (int k = 0; k < polygon.size(); k++)
        {
            LongPoint p = polygon.getPoint(k);
            LongPoint q = polygon.getPoint((k + 1) % polygon.size());
            sum += (double) p.x * q.y - (double) q.x * p.y;
        }
        return sum;
    }

    private static boolean isConvex(PointList polygon)
    {
        int n = polygon.size();
        double turn = 0;
        for (int k = 0; k < n; k++)
        {
            double cross = side(polygon.getPoint(k), polygon.getPoint((k + 1) % n), polygon.getPoint((k + 2) % n));
            if (cross != 0)
            {
                if (turn != 0 && Math.signum(cross) != Math.signum(turn))
                    return false;
                turn = cross;
            }
        }
        return true;
    }
}
