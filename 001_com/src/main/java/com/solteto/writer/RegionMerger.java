/*
 * Unions a list of closed polygon outlines into fewer outlines. mergeAll folds the figures in one
 * at a time. For each pair that touches, mergePaths cuts both outlines into open runs lying
 * outside the other, using buildOutside with edge crossings from collectIntersections. joinPaths
 * then chains those runs end to start into closed figures. findMatchingPath removes each run it
 * matches from its list, so a run is used at most once, and closePath drops results of two points
 * or fewer.
 */
package com.solteto.writer;

import java.util.ArrayList;

import app.chart.ElementC;
import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.ListUtils;
import app.chart.PointArray;

class RegionMerger
{
    /**
     * Finds the first run whose start coincides with the end of expression and removes it from the
     * list, so later searches cannot return it again. Returns null when no run matches.
     */
    private ElementC findMatchingPath(ElementC expression,
        ArrayList ofExpressions)
    {
        ElementC match = null;
        Point2 endPoint = expression.getPoints().get(
                expression.getPoints().getSize() - 1);
        ElementC current;

        for (int i = 0; i < ofExpressions.size(); i ++)
        {
            current = (ElementC)ofExpressions.get(i);

            if (GeometryUtils.coincident(endPoint, current.getPoints().get(0)))
            {
                match = current;
                ofExpressions.remove(match);
                break;
            }
        }

        return match;
    }

    /**
     * Tests segment against every edge of path, including the closing edge from the last point
     * back to the first: four points give edges 0-1, 1-2, 2-3 and 3-0. Each hit is taken from the
     * one-element out array.
     */
    private PointArray collectIntersections(EdgeSegment segment,
                                               ElementC path)
    {
        PointArray points = new PointArray();
        Point2[] point = new Point2[1];
        int next;

        for (int i = 0; i < path.getPoints().getSize(); i ++)
        {
            next = i < path.getPoints().getSize() - 1 ?
                i + 1 : 0;

            if (EdgeSegment.overlapsWithinOrdered(segment,
                new EdgeSegment(path.getPoints().get(i), path.getPoints().get(
                    next)), point, false))
            {
                points.add(point[0]);
            }
        }

        return points;
    }

    /**
     * True when an edge of path1 crosses path2, or when either path holds the other's first point.
     */
    private boolean touches(ElementC path1, ElementC path2)
    {
        int next;

        for (int i = 0; i < path1.getPoints().getSize(); i ++)
        {
            next = i < path1.getPoints().getSize() - 1 ?
                i + 1 : 0;

            if (collectIntersections(new EdgeSegment(path1.getPoints().get(i),
                path1.getPoints().get(next)), path2).getSize() != 0)
            {
                return true;
            }
        }

        return path1.getPoints().getSize() != 0 && path2.getPoints().getSize() != 0 &&
            (GeometryUtils.containsPoint(path1.getPoints().get(0), path2) ||
                GeometryUtils.containsPoint(path2.getPoints().get(0), path1));
    }

    private ArrayList mergePaths(ElementC path1, ElementC path2)
    {
        // Both outlines get the same winding before cutting, so the outside runs of both follow
        // one direction around the union.
        path1.setClockwise(true);
        path2.setClockwise(true);

        return joinPaths(buildOutside(path1, path2),
            buildOutside(path2, path1)
        );
    }

    private ArrayList joinPaths(ArrayList list1, ArrayList list2)
    {
        ArrayList result = new ArrayList();
        ElementC current = new ElementC();
        // Starts from list2 when list1 has no runs.
        int index = list1.size() == 0 ? 1 : 0;
        ArrayList[] lists = new ArrayList[] { list1, list2 };
        ElementC path = (ElementC)lists[index].get(0);

        lists[index].remove(path);

        while (path != null)
        {
            appendPath(path, current);

            // After each run, a run of the other outline that starts at its end is preferred,
            // which switches lists. Failing that, a run of the same outline continues the figure.
            ElementC path2 = findMatchingPath(path, lists[index == 0 ? 1
                    : 0]);
            if (path2 == null)
            {
                path = findMatchingPath(path, lists[index]);

                // With no continuation, the current figure is closed and a new one starts from the
                // next remaining run, taken from this list first and then the other. path stays
                // null when both lists are used up, which ends the loop.
                if (path == null)
                {
                    closePath(current, result);
                    current = new ElementC();

                    if (lists[index].size() > 0)
                    {
                        path = (ElementC)lists[index].get(0);
                        lists[index].remove(path);
                    }
                    else
                    {
                        // switch lists
                        index = index == 0 ? 1 : 0;

                        if (lists[index].size() > 0)
                        {
                            path = (ElementC)lists[index].get(0);
                            lists[index].remove(path);
                        }
                    }
                }
            } else {
                // switch lists
                index = index == 0 ? 1 : 0;
                path = path2;
            }
        }

        closePath(current, result);
        return result;
    }

    private void removeRedundant(Point2 from, PointArray ofList)
    {
        float distance;
        // Measures the distance from the edge start to the first crossing, and empties the list
        // when GeometryUtils.withinDistance reports the second crossing within that distance.
        if (ofList.getSize() >= 2)
        {
            distance = GeometryUtils.distance(from, ofList.get(
                0));

            if (GeometryUtils.withinDistance(from,
                ofList.get(1), distance))
            {
                ofList.clearAll();
            }
        }
    }

    private ArrayList buildOutside(ElementC path, ElementC nextPath)
    {
        ArrayList outsidePaths;
        ElementC result;

        if (path.getPoints().getSize() == 0)
            outsidePaths = new ArrayList(0);
        else
        {
            result = new ElementC();
            outsidePaths = new ArrayList();

            // The loop runs one step past the last point so the first point is visited again. For
            // three points, current goes 0, 1, 2, 0, covering edges 0-1, 1-2, 2-0 and then 0-1
            // once more.
            for (int index = 0; index <= path.getPoints().getSize(); index ++)
            {
                int current = index == path.getPoints().getSize() ?
                    0 : index;
                int next = current == (path.getPoints().getSize() - 1) ?
                    0 : current + 1;

                Point2 edgeStart = path.getPoints().get(current);
                Point2 edgeEnd = path.getPoints().get(next);

                // Only edge starts lying outside nextPath are added, and points inside it are left
                // out of the outside runs.
                if (!GeometryUtils.containsPoint(edgeStart, nextPath))
                {
                    result.getPoints().add(edgeStart);
                }

                PointArray points;
                EdgeSegment segment = new EdgeSegment(edgeStart,
                    edgeEnd);
                boolean startInside =
                    GeometryUtils.containsPoint(edgeStart, nextPath);
                boolean endInside =
                    GeometryUtils.containsPoint(edgeEnd, nextPath);

                points = collectIntersections(segment, nextPath);

                // Edges with no crossings, or with more than two, add no crossing point and never
                // cut the run.
                if (points.getSize() != 0 && points.getSize() <= 2)
                {
                    removeRedundant(edgeStart, points);

                    result.getPoints().add(points.get(0));
                    if (points.getSize() == 2 && endInside && startInside)
                    {
                        result.getPoints().add(points.get(1));
                    }

                    // An edge that ends inside, or that starts outside, closes off the current
                    // open run at the crossing and begins a new one.
                    if (endInside || !startInside)
                    {
                        result.setClosed(false);
                        ListUtils.add(outsidePaths, result);
                        result = new ElementC();
                    }

                    // An edge passing right through nextPath, with both ends outside, enters at
                    // the first crossing and leaves at the second, and the second crossing starts
                    // the new run.
                    if (points.getSize() == 2 && !endInside &&
                        !startInside)
                    {
                        result.getPoints().add(points.get(1));
                    }
                }
            }

            // A leftover single point is discarded, and longer runs are kept as open paths.
            if (result.getPoints().getSize() > 1)
            {
                result.setClosed(false);
                ListUtils.add(outsidePaths, result);
            }
        }

        return outsidePaths;
    }

    private void closePath(ElementC figure, ArrayList ontoList)
    {
        // Figures of two points or fewer are dropped, and a last point that repeats the first is
        // trimmed so it is not stored twice.
        if (figure.getPoints().getSize() > 2)
        {
            if (GeometryUtils.coincident(figure.getPoints().get(0),
                figure.getPoints().get(figure.getPoints().getSize() - 1)))
            {
                figure.getPoints().removeAt(figure.getPoints().getSize() - 1);
            }

            ListUtils.add(ontoList, figure);
        }
    }

    // Appends the points of path, skipping its first point when it repeats the last one
    private void appendPath(ElementC path, ElementC nextPath)
    {
        Point2 point = path.getPoints().get(0);

        if (nextPath.getPoints().getSize() == 0 || !GeometryUtils.coincident(nextPath.getPoints().get(
            nextPath.getPoints().getSize() - 1), point))
        {
            nextPath.getPoints().addAll(path.getPoints());
        } else {
            nextPath.getPoints().addAll(path.getPoints().subList(1, path.getPoints()
                .getSize() - 1));
        }
    }

    ArrayList mergeAll(ArrayList list)
    {
        ArrayList result;
        ArrayList list2 = list;

        // Fewer than two figures are returned as the same list object.
        if (list.size() < 2)
            result = list2;
        else
        {
            result = new ArrayList(1);
            ListUtils.add(result, list2.get(0));

            for (int i = 1; i < list.size(); i++)
            {
                // The figure is merged with each result it touches; the others are kept as they
                // are. Once a merge gives more than one figure, the later results are kept apart.
                list2 = new ArrayList();
                ArrayList figures = new ArrayList(1);
                ListUtils.add(figures, list.get(i));
                for (int j = 0; j < result.size(); j++)
                {
                    // Given results A and B and a new figure C that touches only B, list2 becomes
                    // A followed by the outlines of B merged with C.
                    if (figures.size() == 1 && touches((ElementC)result.get(j),
                            (ElementC)figures.get(0)))
                    {
                        figures = mergePaths((ElementC)result.get(j),
                                (ElementC)figures.get(0));
                    }
                    else
                    {
                        ListUtils.add(list2, result.get(j));
                    }
                }
                ListUtils.addAll(list2, figures);
                result = list2;
            }

            result = list2;
        }
        return result;
    }
}
