/*
 * Reshapes a polygon in place in three ordered passes over shared fields. init makes the winding
 * clockwise, finds the smallest-y and largest-y vertices, splits the outline into a forward and a
 * backward chain of edges between them, and sets rays through the leftmost and rightmost points.
 * sweep walks the vertices from the smallest-y one and groups consecutive vertices whose segment
 * toward the current ray overlaps a non-adjacent edge of the current chain into BoxSpec runs.
 * merge then replaces each run's vertices with at most one point, correcting indices for earlier
 * removals.
 */
package com.solteto.writer;

import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.ListUtils;

class PathBuilder
{
    /**
     * True while sweeping from startIndex to endIndex, which selects forwardEdges and startRay;
     * once endIndex is reached it turns false and backwardEdges and endRay are used.
     */
    private boolean inside;

    private Polygon points;

    private int startIndex;

    private int endIndex;

    private int count;

    /**
     * The run being built, or null when no run is open.
     */
    private BoxSpec current;

    /**
     * Completed BoxSpec runs in sweep order, consumed by merge.
     */
    private java.util.ArrayList segments;

    private EdgeSegment[] forwardEdges;

    private EdgeSegment[] backwardEdges;

    private Point2 startPoint;

    private Point2 endPoint;

    private Line startRay;

    private Line endRay;

    private int wrapIndex(int index)
    {
        return points.wrapIndex(index);
    }

    private void build()
    {
        // The order matters: sweep reads the chains and rays set by init, and merge consumes the
        // runs produced by sweep.
        init();
        sweep();
        merge();
    }

    /**
     * Unlike finishWith, this works when no run is open, and it always leaves inside false so the
     * rest of the sweep tests the backward chain.
     */
    private void finishSegment(Point2 point)
    {
        if (current != null)
        {
            current.setFourth(point);
            ListUtils.append(segments, current);
        }
        current = null;
        inside = false;
    }

    private void extendSegment(Point2 point, int i, boolean last)
    {
        current.setThird(point);
        current.setSpan(current.getSpan() + 1);
        if (last)
        {
            finishWith(points.getPoint(wrapIndex(i + 1)).getPoint());
        }
    }

    private void processEdge(Point2 cur, Point2 prev, int prevIdx, int curIdx, boolean last)
    {
        // The hint is the position, within the chosen chain, of the edge leaving curIdx, so
        // overlapsAny skips the two edges meeting at that vertex. Example: with a chain starting
        // at vertex 0 and curIdx 3, countSegments gives 2 and hint is 3, so edges 2 (2 to 3) and 3
        // (3 to 4) are skipped.
        if (intersectsAny(cur, 1 + countSegments(inside ? startIndex : endIndex, curIdx), inside ? forwardEdges : backwardEdges, inside ? startRay : endRay))
        {
            if (current == null)
            {
                startSegment(cur, prev, curIdx, prevIdx, last);
            }
            else
            {
                extendSegment(cur, curIdx, last);
            }
        }
        else if (current != null)
        {
            finishWith(cur);
        }
    }

    /**
     * Removes the run's span vertices after its weight index. If the first and fourth points share
     * a y, nothing is inserted and span is raised by one, so that adjustOffsets, which subtracts
     * span minus one, still shifts later runs by the full count removed. Otherwise one point is
     * inserted, so the net shift is span minus one. Example: weight 5 and span 3 remove three
     * vertices at index 6 and insert one there, moving later indices down by 2.
     */
    private void resolveCrossing(BoxSpec spec)
    {
        int endPos = wrapIndex(spec.getWeight() + 1);

        for (int i = 0; i < spec.getSpan(); i++)
        {
            points.removeAt(endPos);
        }

        if (GeometryUtils.nearlyEqual(spec.getFirst().getY(), spec.getFourth().getY()))
        {
            spec.setSpan(spec.getSpan() + 1);
            return;
        }

        // Which end the perpendicular passes through depends on both the x order of the first and
        // fourth points and whether the run was found on the forward chain.
        boolean desc;
        if (spec.getFirst().getX() < spec.getFourth().getX())
        {
            desc = spec.isActive();
        }
        else
        {
            desc = !spec.isActive();
        }

        Line perp = Line.perpendicularThrough(desc ? spec.getFirst() : spec.getFourth(), true);
        Line other = new Line(desc ? spec.getThird() : spec.getSecond(), desc ? spec.getFourth() : spec.getFirst());
        Point2[] pt = new Point2[] { Point2.ZERO };

        Line.intersect(perp, other, pt);
        points.insertAt(endPos, new WeightedPoint(pt[0]));
    }

    /**
     * Every earlier accepted segment with a lower start index moves this one down by that
     * segment's span minus one.
     */
    private static void adjustOffsets(BoxSpec current, java.util.ArrayList prevSegments)
    {
        for (BoxSpec prev : (java.util.ArrayList<BoxSpec>) prevSegments)
        {
            if (prev.getWeight() < current.getWeight())
            {
                current.setWeight(current.getWeight() - prev.getSpan() + 1);
            }
        }
    }

    static void run(Polygon polygon)
    {
        // Null polygons and polygons with fewer than 4 points are left untouched.
        if (polygon == null || polygon.size() < 4)
        {
            return;
        }

        PathBuilder builder = new PathBuilder();
        builder.points = polygon;
        builder.build();
    }

    /**
     * Builds the segment from pt to the point where a perpendicular through pt meets the ray, and
     * returns false when the two do not meet.
     */
    private static boolean intersectsAny(Point2 pt, int hint, EdgeSegment[] edges, Line rayLine)
    {
        Line perp = Line.perpendicularThrough(pt, true);
        Point2[] crossPt = new Point2[] { Point2.ZERO };

        if (Line.intersectSegment(rayLine, perp, crossPt, true))
        {
            EdgeSegment seg = new EdgeSegment(pt, crossPt[0]);
            return overlapsAny(seg, hint, edges);
        }

        return false;
    }

    private static boolean overlapsAny(EdgeSegment candidate, int hint, EdgeSegment[] edges)
    {
        Point2[] overlapPt = new Point2[] { Point2.ZERO };

        for (int j = 0; j < edges.length; j++)
        {
            if (j == hint - 1 || j == hint)
            {
                continue;
            }

            if (EdgeSegment.overlapsWithinOrdered(edges[j], candidate, overlapPt, true))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds countSegments plus one edges, from idxStart through each following vertex to idxEnd.
     * Example: with 6 points, 1 to 4 gives edges 1-2, 2-3 and 3-4, and equal indices give the
     * whole ring.
     */
    private EdgeSegment[] buildSegments(int idxStart, int idxEnd)
    {
        int segCount = countSegments(idxStart, idxEnd) + 1;
        EdgeSegment[] segList = new EdgeSegment[segCount];

        for (int c = 0; c < segCount; c++)
        {
            int a = wrapIndex(idxStart + c);
            int b = wrapIndex(idxStart + c + 1);
            segList[c] = new EdgeSegment(points.getPoint(a).getPoint(), points.getPoint(b).getPoint());
        }

        return segList;
    }

    /**
     * Counts the vertices strictly between idxStart and idxEnd going forward with wrap-around;
     * idxEnd must lie in 0 to size minus one for the loop to stop.
     */
    private int countSegments(int idxStart, int idxEnd)
    {
        int n = 0;

        for (int x = wrapIndex(idxStart + 1); x != idxEnd; x++, x = wrapIndex(x))
        {
            n++;
        }

        return n;
    }

    private void init()
    {
        // The reversal must come first, because every index found below refers to the reordered
        // list.
        points.reverse(true);
        startIndex = points.findMinYIndex();
        endIndex = points.findMaxYIndex();
        count = points.size();
        forwardEdges = buildSegments(startIndex, endIndex);
        backwardEdges = buildSegments(endIndex, startIndex);
        inside = true;
        current = null;
        segments = new java.util.ArrayList();
        startPoint = points.getPoint(points.findMinXIndex()).getPoint();
        endPoint = points.getPoint(points.findMaxXIndex()).getPoint();
        startRay = Line.perpendicularThrough(startPoint, false);
        endRay = Line.perpendicularThrough(endPoint, false);
    }

    private void finishWith(Point2 point)
    {
        current.setFourth(point);
        ListUtils.append(segments, current);
        current = null;
    }

    /**
     * The next parameter receives the previous vertex from processEdge, so a run begins with that
     * vertex as first and the matching vertex as second and third, and weight holds the previous
     * vertex's index. When this is the last edge, the run is closed at once with the vertex that
     * follows.
     */
    private void startSegment(Point2 cur, Point2 next, int curIdx, int prevIdx, boolean last)
    {
        current = new BoxSpec();
        current.setActive(inside);
        current.setWeight(prevIdx);
        current.setFirst(next);
        current.setSecond(cur);
        current.setThird(cur);
        current.setSpan(current.getSpan() + 1);
        if (last)
        {
            finishWith(points.getPoint(wrapIndex(curIdx + 1)).getPoint());
        }
    }

    /**
     * Visits count minus 1 edges starting at startIndex. When an edge reaches endIndex, any open
     * run closes at that vertex and testing switches to the backward chain. The last edge visited
     * ends just before startIndex, and any run still open there is closed.
     */
    private void sweep()
    {
        for (int i = 0; i < count - 1; i++)
        {
            int vA = wrapIndex(startIndex + i);
            int vB = wrapIndex(vA + 1);
            Point2 cur = points.getPoint(vA).getPoint();
            Point2 next = points.getPoint(vB).getPoint();
            if (vB == endIndex)
            {
                finishSegment(next);
                continue;
            }

            processEdge(next, cur, vA, vB, i == count - 2);
        }
    }

    private void merge()
    {
        // Runs are processed in sweep order, and each is adjusted only against runs already
        // resolved.
        java.util.ArrayList accepted = new java.util.ArrayList();

        for (BoxSpec sp : (java.util.ArrayList<BoxSpec>) segments)
        {
            adjustOffsets(sp, accepted);
            resolveCrossing(sp);
            ListUtils.append(accepted, sp);
        }
    }
}
