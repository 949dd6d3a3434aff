/*
 * Represents a region as a closed list of integer vertices with cached bounds. Regions built from
 * a rectangle are flagged, so moving, adding margins, overlap tests and clipping can use plain
 * rectangle arithmetic. applyOperation, reached through reduce and reduceBy, first picks a shape
 * (the clip rectangle, the bounding box, a simplified outline or the region itself) and may then
 * clip it on its left or right side. Simplifying runs EdgeScanner and walkEdgeSegment in a loop
 * over a copy of the points, cutting out stretches of outline. Index arithmetic goes through
 * wrapPoint, so indices may run past either end of the list.
 */
package com.solteto.writer;

import app.chart.ElementList;
import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ObjectUtils;

class PolygonRegion {

    /**
     * Zero-size rectangular region at the origin.
     */
    static PolygonRegion EMPTY = new PolygonRegion(0, 0, 0, 0);

    private IntRect bounds = new IntRect();
    /**
     * Set true only by the rectangle constructor; it selects the rectangle fast paths below.
     */
    private boolean rectangular;
    private ElementList points;

    PolygonRegion(int x, int y, int width, int height) {
        this.rectangular = true;
        this.bounds = new IntRect(x, y, width, height);

        points = new ElementList(4);
        points.add(new IntPoint(x, y + height)); // left, bottom
        points.add(new IntPoint(x, y)); // left, top
        points.add(new IntPoint(x + width, y)); // right, top
        points.add(new IntPoint(x + width, y + height)); // right, bottom
    }

    PolygonRegion(IntRect rect) {
        this(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    PolygonRegion(ElementList points) {
        this(points, true);
    }

    /**
     * With copy true, the given list is wrapped in a new ElementList; with false it is used as is.
     * Bounds are computed from the resulting list.
     */
    private PolygonRegion(ElementList points, boolean copy) {
        this.rectangular = false;
        this.points = (copy) ? new ElementList(points) : points;
        this.bounds = computeBounds();
    }

    PolygonRegion(Polygon polygon) {
        this(polygon.toIntPoints());
    }

    PolygonRegion(IntPoint[] points) {
        this(new ElementList(points), false);
    }

    /**
     * Removes the vertices strictly between from and to, going forward around the ring, and
     * returns how many it removed. Example: with six points, from 4 and to 2 removes index 5, then
     * indices 0 and 1, and returns 3. Each removal shifts later points down, so the same index is
     * removed repeatedly.
     */
    private static int countShiftSteps(ElementList points, int from, int to) {
        int size;
        int steps = 0;
        if (to > from) {
            steps += (size = to - from - 1);
            while (--size >= 0) points.removeAt(from + 1);
        } else {
            steps += (size = points.size() - from - 1);
            while (--size >= 0) points.removeAt(from + 1);
            steps += (size = to);
            while (--size >= 0) points.removeAt(0);
        }
        return steps;
    }

    /**
     * Places the crossing on the edge from pointId to pointId+1, then cuts out the outline between
     * it and the extremum. If an edge endpoint already lies on crossingY, that endpoint is kept.
     * Otherwise the start vertex, or the end vertex when rising, is overwritten with the crossing
     * point rather than a new one being inserted.
     */
    private static int insertAndCountSteps(ElementList points, int pointId, int extremum, int crossingX, int crossingY, boolean rising) {
        IntPoint fromPoint = wrapPoint(points, pointId);
        IntPoint toPoint = wrapPoint(points, pointId + 1);
        int rc = 0;

        if (fromPoint.getY() != crossingY) {
            if (toPoint.getY() == crossingY) {
                pointId++;
            } else {
                if (rising) {
                    pointId++;
                }
                points.set(pointId % points.size(), new IntPoint(crossingX, crossingY));
            }
        }
        // Returns where the next extremum search starts: just past the extremum when nothing was
        // removed, otherwise one past the lower of the two indices.
        rc = (rising ? countShiftSteps(points, pointId, extremum) : countShiftSteps(points, extremum, pointId)) <= 0 ? extremum + 1 : Math.min(pointId, extremum) + 1;
        return rc;
    }

    /**
     * Both directions prefer the max crossing and fall back to the min crossing. rising is false
     * for a peak's max crossing or a trough's min crossing, and true for the other two pairings.
     */
    private static int walkEdgeSegment(EdgeScanner scanner, ElementList points) {
        int rc = 0;
        IntPoint extremumPoint;

        if (scanner.hasMaxCrossing() || scanner.hasMinCrossing()) {
            extremumPoint = wrapPoint(points, scanner.extremumIndex);

            if (scanner.direction > 0) {
                if (scanner.hasMaxCrossing()) {
                    rc = insertAndCountSteps(points, scanner.maxCrossingIndex, scanner.extremumIndex, scanner.maxCrossing, extremumPoint.getY(), false);
                } else if (scanner.hasMinCrossing()) {
                    rc = insertAndCountSteps(points, scanner.minCrossingIndex, scanner.extremumIndex, scanner.minCrossing, extremumPoint.getY(), true);
                }
            } else {
                if (scanner.hasMaxCrossing()) {
                    rc = insertAndCountSteps(points, scanner.maxCrossingIndex, scanner.extremumIndex, scanner.maxCrossing, extremumPoint.getY(), true);
                } else if (scanner.hasMinCrossing()) {
                    rc = insertAndCountSteps(points, scanner.minCrossingIndex, scanner.extremumIndex, scanner.minCrossing, extremumPoint.getY(), false);
                }
            }

            return rc;
        }

        // No crossing was found, so the search continues after the extremum and the points stay
        // unchanged.
        return scanner.extremumIndex + 1;
    }

    private static PolygonRegion fromPointList(ElementList points) {
        return new PolygonRegion(points);
    }

    /**
     * Maps any index into range. Example with four points: 5 becomes 1, -1 becomes 3, and -5
     * becomes -1 - (-1 * 4) = 3. An empty list makes the modulo throw ArithmeticException.
     */
    static IntPoint wrapPoint(ElementList points, int pointId) {
        int toward;

        if (pointId < 0) {
            toward = points.size() + pointId;
            pointId = toward - pointId / points.size() * points.size();
        }
        return points.get(pointId % points.size());
    }

    private static ElementList copyPoints(PolygonRegion source) {
        return new ElementList(source.points);
    }

    private IntPoint pointAt(int index) {
        return wrapPoint(points, index);
    }

    /**
     * Bounding box of all vertices; width and height are max minus min.
     */
    private IntRect computeBounds() {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int i;
        IntPoint point;

        for (i = 0; i < points.size(); i++) {
            point = pointAt(i);
            minX = Math.min(minX, point.getX());
            minY = Math.min(minY, point.getY());
            maxX = Math.max(maxX, point.getX());
            maxY = Math.max(maxY, point.getY());
        }

        return new IntRect(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Acts only on regions with four or more points and leaves this region unchanged. The loop
     * ends once findExtremum finds no peak or trough from the current start index.
     */
    private PolygonRegion simplify() {
        PolygonRegion target = this;
        if (points.size() >= 4) {
            ElementList modifiedPoints = copyPoints(this);
            EdgeScanner scanner = new EdgeScanner(this);
            int startIndex = 0;

            do {
                scanner.findExtremum(startIndex, modifiedPoints);
                if (!scanner.hasExtremum()) {
                    break;
                }
                // walkEdgeSegment edits modifiedPoints in place and returns the next start index.
                startIndex = walkEdgeSegment(scanner, modifiedPoints);
            } while (true);

            target = fromPointList(modifiedPoints);
        }
        return target;
    }

    IntRect getBounds() {
        return bounds;
    }

    PolygonRegion translate(int dx, int dy) {
        return rectangular ? new PolygonRegion(getX() + dx, getY() + dy, getWidth(), getHeight()) : ShapeGeometry.translateShape(this, dx, dy);
    }

    PolygonRegion expand(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // For rectangles, the margins grow each side outward. Example: x 10 and width 20 with left
        // margin 2 and right margin 3 give x 8 and width 25.
        return rectangular ? new PolygonRegion(new IntRect(getX() - leftMargin, getY() - topMargin, getWidth() + leftMargin + rightMargin, getHeight() + topMargin + bottomMargin)) : ShapeGeometry.outlineShape(this, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    boolean containsRect(IntRect rect) {
        // For rectangles this is only an overlap test on the bounds, so partial overlap already
        // returns true.
        return rectangular ? getBounds().intersects(rect) : ShapeGeometry.intersects(this, new PolygonRegion(rect));
    }

    IntPoint getOrigin() {
        return bounds.getOrigin();
    }

    PolygonRegion reduce(int mode, int topConstraint) {
        // Mode 1 is replaced by topConstraint before dispatch. No side clip follows because
        // clipMode is 0.
        if (mode == 1) mode = topConstraint;
        return applyOperation(mode, 0, IntRect.EMPTY);
    }

    PolygonRegion reduceBy(int mode, int leftConstraint, int rightConstraint, int bottomConstraint) {
        // Runs only when mode is 1 or leftConstraint is non-zero, and otherwise returns this.
        // leftConstraint serves as the clip mode. The clip rectangle takes its X from
        // rightConstraint and its width from bottomConstraint, with this region's Y and height.
        return (mode == 1 || leftConstraint != 0) ? applyOperation(mode, leftConstraint, new IntRect(rightConstraint, getY(), bottomConstraint, getHeight())) : this;
    }

    int getLeft() {
        return bounds.getLeft();
    }

    int getX() {
        return bounds.getX();
    }

    int getRight() {
        return bounds.getRight();
    }

    int getWidth() {
        return bounds.getWidth();
    }

    int getTop() {
        return bounds.getTop();
    }

    int getY() {
        return bounds.getY();
    }

    int getBottom() {
        return bounds.getBottom();
    }

    int getHeight() {
        return bounds.getHeight();
    }

    IntPoint[] toPointArray() {
        IntPoint[] coords = new IntPoint[points.size()];
        for (int i = 0; i < points.size(); i++) coords[i] = pointAt(i);
        return coords;
    }

    private PolygonRegion clipToRect(int clipMode, IntRect clipRect) {
        // A clip rectangle with no horizontal overlap leaves the region as it is.
        if (getRight() <= clipRect.getX() || clipRect.getRight() <= getX()) {
            return this;
        }

        if (rectangular) {
            // Mode 1 keeps this region's left edge and takes the clip's right edge. Mode -1 keeps
            // this region's right edge and takes the clip's left. Mode 0 takes both edges from the
            // clip.
            int newX = clipMode > 0 ? getX() : clipRect.getLeft();
            int newRight = clipMode < 0 ? getRight() : clipRect.getRight();
            return new PolygonRegion(newX, getY(), newRight - newX, getHeight());
        }

        ElementList workPoints = copyPoints(this);
        ExtremaBounds extremaBounds = new ExtremaBounds(this);
        extremaBounds.scan(workPoints);

        // Mode 0 on a polygon gives a rectangle covering the clip's X range and the polygon's full
        // Y range.
        if (clipMode == 0) {
            return new PolygonRegion(clipRect.getX(), extremaBounds.minY, clipRect.getWidth(), extremaBounds.maxY - extremaBounds.minY);
        }

        IntPoint topLeft;
        IntPoint topRight;

        // A negative mode adds a vertical edge at the clip's left between maxY and minY, then
        // deletes the vertices between the two new points. The +1 and +2 offsets allow for the
        // first insert shifting later indices.
        if (clipMode <= 0) {
            topLeft = new IntPoint(clipRect.getLeft(), extremaBounds.maxY);
            topRight = new IntPoint(clipRect.getLeft(), extremaBounds.minY);
            if (extremaBounds.minYIndexLast < extremaBounds.maxYIndexLast) {
                workPoints.insert(extremaBounds.minYIndexLast, topRight);
                workPoints.insert(extremaBounds.maxYIndexLast + 2, topLeft);
                countShiftSteps(workPoints, extremaBounds.maxYIndexLast + 2, extremaBounds.minYIndexLast);
            } else {
                workPoints.insert(extremaBounds.minYIndexLast, topRight);
                workPoints.insert(extremaBounds.maxYIndexLast + 1, topLeft);
                countShiftSteps(workPoints, extremaBounds.maxYIndexLast + 1, extremaBounds.minYIndexLast + 1);
            }
        } else if (clipMode >= 0) {
            // A positive mode does the same at the clip's right, splicing beside the leftmost
            // extreme vertices instead.
            topLeft = new IntPoint(clipRect.getRight(), extremaBounds.maxY);
            topRight = new IntPoint(clipRect.getRight(), extremaBounds.minY);
            if (extremaBounds.minYIndex < extremaBounds.maxYIndex) {
                workPoints.insert(extremaBounds.maxYIndex, topLeft);
                workPoints.insert(extremaBounds.minYIndex + 1, topRight);
                countShiftSteps(workPoints, extremaBounds.minYIndex + 1, extremaBounds.maxYIndex + 1);
            } else {
                workPoints.insert(extremaBounds.minYIndex + 1, topRight);
                workPoints.insert(extremaBounds.maxYIndex, topLeft);
                countShiftSteps(workPoints, extremaBounds.minYIndex + 2, extremaBounds.maxYIndex);
            }
        }

        return fromPointList(workPoints);
    }

    private PolygonRegion applyOperation(int mode, int clipMode, IntRect clipRect) {
        PolygonRegion target = this;
        // First the shape is chosen. Mode 1 returns a rectangle from clipRect at once, 2 gives the
        // bounding box, 4 a simplified outline and 5 this region; any other mode returns this
        // unclipped.
        switch (mode) {
            case 1:
                return clipToRect(0, clipRect);
            case 2:
                target = new PolygonRegion(getX(), getY(), getWidth(), getHeight());
                break;
            case 4:
                target = simplify();
                break;
            case 5:
                target = this;
                break;
            default:
                return target;
        }
        // Then the shape is clipped. Mode 1 keeps the shape's left edge, 2 its right, and 3
        // compares the slack on each side. Example: a shape from X 10 to 30 and a clip from 0 to
        // 50 give leftPart 20 and rightPart 10, so mode -1 is used.
        switch (clipMode) {
            case 1:
                return target.clipToRect(1, clipRect);
            case 2:
                return target.clipToRect(-1, clipRect);
            case 3:
                int leftPart = clipRect.getRight() - target.getRight();
                int rightPart = target.getLeft() - clipRect.getLeft();
                return target.clipToRect((leftPart <= rightPart ? 1 : -1), clipRect);
            default:
                return target;
        }
    }

    public boolean isSameRegion(PolygonRegion other) {
        // Null is never the same region, while the same object or point lists equal per
        // ObjectUtils are. Otherwise vertices are compared in order, so the same ring starting at
        // another vertex counts as a different region.
        if (ObjectUtils.isSameRef(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameRef(this, other)) {
            return true;
        }
        if (ObjectUtils.equalsNullSafe(other.points, this.points)) {
            return true;
        }
        if (other.points == null || this.points == null || other.points.size() != this.points.size()) {
            return false;
        }
        for (int i = 0; i < this.points.size(); i++) {
            if (!ObjectUtils.equalsNullSafe(other.points.get(i), this.points.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.isSameRef(null, other)) {
            return false;
        }
        if (ObjectUtils.isSameRef(this, other)) {
            return true;
        }
        // The class must match exactly, so an instance of any subclass never equals a
        // PolygonRegion.
        if (other.getClass() != PolygonRegion.class) {
            return false;
        }
        return isSameRegion((PolygonRegion) other);
    }

    @Override
    public int hashCode() {
        return this.points != null ? this.points.hashCode() : 0;
    }
}
