/*
 * Finds, from a given start index, the first vertex that is a Y peak with X not increasing across
 * its neighbours, or a Y trough with X not decreasing, then measures where the other edges cross
 * that vertex's horizontal line. findExtremum resets every field, records the vertex and its
 * direction, and calls scanSides. scanSides keeps the leftmost crossing of downward edges and the
 * rightmost crossing of upward edges. PolygonRegion reads the public fields afterwards, so they
 * hold only until the next findExtremum call.
 */
package com.solteto.writer;

import app.chart.ElementList;
import app.chart.IntPoint;

class EdgeScanner {

    /**
     * 1 for a peak, -1 for a trough, 0 when findExtremum found neither.
     */
    public int direction;
    public int extremumIndex;
    /**
     * Rightmost crossing X of an upward edge and that edge's start index; they stay at
     * Integer.MIN_VALUE and -1 when no edge qualifies.
     */
    public int maxCrossing;
    public int maxCrossingIndex;
    /**
     * Leftmost crossing X of a downward edge and that edge's start index; they stay at
     * Integer.MAX_VALUE and -1 when no edge qualifies.
     */
    public int minCrossing;
    public int minCrossingIndex;
    final PolygonRegion owner;

    public EdgeScanner(PolygonRegion region) {
        this.owner = region;
        reset();
    }

    private void scanSides(ElementList points) {
        IntPoint extremumPoint = PolygonRegion.wrapPoint(points, extremumIndex);
        int i;
        IntPoint point;
        IntPoint nextPoint;
        int t;
        double slope;
        double intercept;
        int crossingX;

        for (i = 0; i < points.size(); i++) {
            // Skips the two edges that touch the extremum itself. Indices wrap, so the last
            // vertex's edge runs to vertex 0.
            if (i != extremumIndex && (i + 1) % points.size() != extremumIndex) {
                point = PolygonRegion.wrapPoint(points, i);
                nextPoint = PolygonRegion.wrapPoint(points, i + 1);

                // Keeps only non-horizontal edges whose Y range includes the extremum's Y,
                // endpoints included.
                if ((extremumPoint.getY() <= point.getY() || extremumPoint.getY() <= nextPoint.getY())
                        && (extremumPoint.getY() >= point.getY() || extremumPoint.getY() >= nextPoint.getY())
                        && point.getY() != nextPoint.getY()) {
                    // Slope is dy/dx. For a vertical edge it is left at 0, so the crossing falls
                    // back to the edge's X below. Example: (0,10) to (10,0) gives slope -1 and
                    // intercept 10, so an extremum at Y 5 crosses at X 5.
                    if (point.getX() != nextPoint.getX()) {
                        t = point.getX() - nextPoint.getX();
                        slope = (((double) point.getY()) - ((double) nextPoint.getY())) / ((double) t);
                    } else {
                        slope = 0.0d;
                    }

                    intercept = ((double) point.getY()) - (((double) point.getX()) * slope);

                    if (point.getY() > nextPoint.getY()) {
                        // Downward edges lying wholly left of the extremum are ignored.
                        if (point.getX() < extremumPoint.getX() && nextPoint.getX() < extremumPoint.getX()) continue;
                        if (slope != 0.0d) {
                            // The cast truncates toward zero, so a crossing at 4.7 is recorded as
                            // 4.
                            t = (int) ((((double) extremumPoint.getY()) - intercept) / slope);
                            crossingX = t;
                        } else {
                            crossingX = point.getX();
                        }

                        if (crossingX < minCrossing) {
                            minCrossing = crossingX;
                            minCrossingIndex = i;
                        }
                    } else {
                        // Upward edges lying wholly right of the extremum are ignored.
                        if (point.getX() > extremumPoint.getX() && nextPoint.getX() > extremumPoint.getX()) continue;
                        if (slope != 0.0d) {
                            t = (int) ((((double) extremumPoint.getY()) - intercept) / slope);
                            crossingX = t;
                        } else {
                            crossingX = point.getX();
                        }

                        // Only a strictly larger X replaces the current one, so on ties the first
                        // edge found keeps the index.
                        if (crossingX <= maxCrossing) continue;
                        maxCrossing = crossingX;
                        maxCrossingIndex = i;
                    }
                }
            }
        }
    }

    private void reset() {
        maxCrossingIndex = -1;
        maxCrossing = Integer.MIN_VALUE;

        extremumIndex = -1;
        direction = 0;

        minCrossingIndex = -1;
        minCrossing = Integer.MAX_VALUE;
    }

    public void findExtremum(int startIndex, ElementList points) {
        int i;
        IntPoint point, nextPoint, previousPoint;

        reset();

        // Checks indices from startIndex to the end, with neighbours wrapping around the ends, and
        // stops at the first match.
        for (i = startIndex; i < points.size(); ++i) {
            point = PolygonRegion.wrapPoint(points, i);
            previousPoint = PolygonRegion.wrapPoint(points, i - 1);
            nextPoint = PolygonRegion.wrapPoint(points, i + 1);

            // A peak has a Y at least that of both neighbours, with at least one strict step,
            // while X never increases across the three points.
            if ((previousPoint.getY() < point.getY() && point.getY() >= nextPoint.getY() || previousPoint.getY() <= point.getY() && point.getY() > nextPoint.getY())
                    && previousPoint.getX() >= point.getX() && point.getX() >= nextPoint.getX()) {
                direction = 1;
                extremumIndex = i;
                break;
            }

            if ((previousPoint.getY() > point.getY() && point.getY() <= nextPoint.getY() || previousPoint.getY() >= point.getY() && point.getY() < nextPoint.getY())
                    && previousPoint.getX() <= point.getX() && point.getX() <= nextPoint.getX()) {
                direction = -1;
                extremumIndex = i;
                break;
            }
        }

        if (direction != 0) {
            scanSides(points);
        }
    }

    public boolean hasExtremum() {
        return direction != 0;
    }

    public boolean hasMaxCrossing() {
        return maxCrossingIndex >= 0;
    }

    public boolean hasMinCrossing() {
        return minCrossingIndex >= 0;
    }
}
