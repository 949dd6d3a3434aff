/*
 * Walks a shape's elements as a visitor and builds an offset copy. Polylines are offset by
 * shifting each segment and intersecting neighbours. Curves are offset by moving each point
 * triple. Every new element is joined to the one before it through the PageLayoutState kept in the
 * state field, and when a closed group ends its last element is joined back to its first. smooth
 * offsets one shape; collectBeziers splits a compound pen into one offset shape per pen line. The
 * state field is created fresh in smoothWith, so the visit methods work only inside that call.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Offsets the polylines and curves of a shape by a distance and splits shapes
 * drawn with a compound pen into one shape per pen line.
 */
class PathSmoother extends app.chart.SwfVisitor {

    /**
     * Created by smoothWith for each traversal and read by every visit method and helper; before
     * the first smoothWith call it is null.
     */
    private PageLayoutState state;
    static float[] EMPTY_FLOATS = new float[0];

    // Joins the offset curve to the previous element, if there is one.
    private app.chart.QuadraticPath applyTransform(app.chart.QuadraticPath path) {

        // A join is needed only when an earlier element exists. While pending, the current value
        // is a polyline, which clipToPath casts to ElementC; otherwise clipTo intersects with the
        // state's current first curve.
        if (state.getCurrentValue() != null) {
            path = state.isPending() ? clipToPath(path) : clipTo(path);
        }
        return path;
    }

    // Offsets a polyline: a single point, a single segment or a chain of
    // segments, then joins the result to the previous element.
    private app.chart.ElementC smoothPath(app.chart.ElementC path, float tolerance) {
        int[] countArray = new int[1];
        app.chart.ElementC result = null;

        // An empty polyline is returned unchanged and is not joined or recorded as pending.
        countArray[0] = path.getPoints().size();
        if (countArray[0] >= 1) {
            // One point is moved like the previous element's end, two points become one offset
            // segment, and three or more are offset as a chain.
            switch (countArray[0]) {
            case 1:
                result = extrapolatePoint(path);
                break;
            case 2:
                result = offsetCurve(path, tolerance);
                break;
            default:
                result = smoothSegments(path, countArray[0], tolerance);
            }
            // Joins the new polyline to the previous element, then records it as pending for
            // whatever comes next.
            applyResult(path, result);
            path = result;
        }
        return path;
    }

    private app.chart.ElementC smoothSegments(app.chart.ElementC path, int n, float tolerance) {
        ArrayList lines = null;
        boolean[] params = new boolean[1];
        app.chart.Point2[] points = null;
        app.chart.ElementC result = null;

        // Starts from the state's flag; a closed polyline forces it true, and computeControls then
        // intersects the wrap-around segment instead of cutting the ends perpendicular.
        params[0] = state.isUpdated();
        // A polyline whose last point repeats the first one is closed.
        if (app.chart.GeometryUtils.coincident(path.getPoints().getPoint(0), path.getPoints().getPoint(n - 1)))
        {
            // The repeated closing point is dropped so the wrap-around segment from point n-1 back
            // to point 0 is not of zero length; five points of a closed square give n = 4.
            --n;
            params[0] = true;
        }
        state.setUpdated(params[0]);
        lines = new ArrayList(n);
        // Produces n shifted segments, then n offset vertices, one per remaining point.
        collectSegments(path, lines, n, tolerance);
        points = computeControls(path, lines, tolerance, n);
        result = new app.chart.ElementC(points, false);
        return result;
    }

    /**
     * Returns a copy of the shape offset by the given distance, or an empty
     * shape if the offset fails.
     */
    static app.chart.AffineTransform smooth(app.chart.AffineTransform transform, float tolerance) {
        // Each call uses its own instance, so no traversal state is shared between calls; the
        // tolerance goes in the second PenOffset slot, where collectOffsets puts a pen line's
        // centre distance.
        PathSmoother ps = new PathSmoother();
        return ps.smoothWith(transform, new PenOffset(1.0f, tolerance));
    }

    private app.chart.AffineTransform smoothWith(app.chart.AffineTransform transform,
            PenOffset compound) {
        app.chart.AffineTransform result;

        try {
            // Replacing the state here lets flatten reuse one instance for several offsets in
            // turn.
            state = new PageLayoutState(transform, compound);
            transform.accept(this);
            result = state.getResult();
        } catch (Exception x) {
            result = new app.chart.AffineTransform();
        }
        return result;
    }

    private static app.chart.Point2 computeControlPoint(app.chart.QuadraticPath path, int index, Line le,
            Line le2, app.chart.Point2 start, app.chart.Point2 end) {
        app.chart.Point2 ip;
        app.chart.Point2[] inter = new app.chart.Point2[] { app.chart.Point2.ZERO };
        app.chart.Point2 result;

        // Collinear neighbouring segments have parallel offsets that would not meet, so that case
        // intersects with a perpendicular through the original centre instead.
        boolean coinciding = Line.isCoincident(le, le2);

        Line leDash = le.parallelThrough(start);
        if (coinciding) {
            // Reads the centre before adjustPoint overwrites it, so this is the original point.
            ip = path.getCenter(index);
            Line possible = le.perpendicularAt(ip);
            Line.intersect(leDash, possible, inter);
        } else {
            // Otherwise the control point is where the parallels through the two offset end points
            // cross.
            ip = end;
            Line le2Dash = le2.parallelThrough(ip);
            Line.intersect(leDash, le2Dash, inter);
        }

        result = inter[0];
        return result;
    }

    private void adjustPoint(app.chart.QuadraticPath path, int index, float tolerance) {
        app.chart.Point2 pl, ph, po;
        Line le, le2;
        Line lpl, llh;
        app.chart.Point2 start,end,center;
        app.chart.Point2[] inter;

        // Get the point by index.
        center = path.getCenter(index);

        // Get end points.
        start = path.getLeft(index);
        end = path.getRight(index);
   
        // Get segments.
        le = new Line(start, center);
        le2 = new Line(end, center);

        // Get perpendiculars at the end points.
        lpl = le.perpendicularAt(start);
        llh = le2.perpendicularAt(end);

        inter = new app.chart.Point2[] { app.chart.Point2.ZERO };
        // See on which side we are.
        lpl.offsetPoint(start, isAscending(start, center) ? tolerance * -1.0f : tolerance, inter);
        pl = inter[0];
        llh.offsetPoint(end, isAscending(center, end) ? tolerance * -1.0f : tolerance, inter);
        ph = inter[0];

        // Now we must get the other point pair by intersecting the
        // segments.
        po = computeControlPoint(path, index, le, le2, pl, ph);

        // Store the offset points.
        path.setLeft(   index, pl);
        path.setRight(  index, ph);
        path.setCenter( index, po);
    }

    // Fallback for consecutive segments that do not intersect: intersect the
    // segment with a shifted perpendicular at its start point.
    private void adjustSegment(app.chart.ElementC path, float tolerance, ArrayList lines,
            int index, app.chart.Point2[] inter) {
        int nextNdx;
        Line teline;

        // The last point pairs with point 0, which closes the chain.
        nextNdx = (index == path.getPoints().size() - 1) ? 0 : index + 1;

        // Select the offset direction from the segment orientation.
        boolean direct = isAscending(path.getPoints().getPoint(index), path.getPoints().getPoint(nextNdx));

        // Only the local copy is negated; the caller's tolerance stays the same for later
        // segments.
        if (!direct) {
            tolerance *= -1.0f;
        }
        teline = (Line) lines.get(index);

        // Find the intersection point of the two lines and put it back
        // into the array.
        teline = teline.shifted(tolerance);
        // The shifted segment's perpendicular through the original vertex, moved once more by the
        // signed tolerance, is cut with the stored segment; the result lands in inter[0] for
        // computeControls.
        teline = teline.perpendicularAt(path.getPoints().getPoint(index));
        Line.intersect((Line) lines.get(index), teline.shifted(tolerance), inter);
    }

    private void applyResult(app.chart.ElementC orig, app.chart.ElementC result) {
        if (state.getCurrentValue() != null) {
            // A pending polyline is joined directly; a previous curve instead gets its ends
            // smoothed against this result, is applied forward, and the state is reset.
            if (state.isPending()) {
                CurveUtils.joinPaths(result, (app.chart.ElementC) state.getCurrentValue());
            } else {
                app.chart.QuadraticPath curve = CurveUtils.smoothEnds(result, state.getCurrentFirst(), true);
                state.applyForward(curve);
                state.reset();
            }
        }
        // Records the offset and its source so the next element and the end of a closed group can
        // join to it.
        state.setPending(result, orig);
    }

    // Collect segments from the points by extracting the segments
    // into an array, shifted by tolerance.
    private void collectSegments(app.chart.ElementC path, ArrayList lines, int n, float tolerance) {
        int nextNdx;
        app.chart.Point2 start, end;

        for (int i = 0; i < n; i++) {
            // The last segment wraps from point n-1 back to point 0; for an open polyline
            // computeControls never reads this segment.
            nextNdx = (i == n - 1) ? 0 : i + 1;

            // Get segment.
            start = path.getPoints().getPoint(i);
            end = path.getPoints().getPoint(nextNdx);
            Line line = new Line(start, end);

            // Select the offset direction from the segment orientation.
            boolean ascending = isAscending(start, end);
            // Get shifted segment.
            line = line.shifted(ascending ? -1.0f * tolerance : tolerance);
            app.chart.ListUtils.add(lines, line);

        }
    }

    private void clipSegmentTo(PathIntersection clipResults, app.chart.QuadraticPath path) {
        app.chart.Point2 point;

        // Clamps the new curve's last centre and left point to the intersection region, then adds
        // only that single point to the layout.
        app.chart.Point2[] pts = new app.chart.Point2[] { path.getCenter(path.size() - 1),
                path.getLeft(path.size() - 1) };
        point = CurveUtils.clampEndpoint(path, false, pts, clipResults.getRegion());
        state.getLayoutState().addPoints(new app.chart.Point2[] { point },false);
    }

    // Computes the offset vertices by intersecting consecutive shifted
    // segments; open polylines end perpendicular to their end segments.
    private app.chart.Point2[] computeControls(app.chart.ElementC path, ArrayList lines, float tolerance,
            int n) {
        app.chart.Point2[] controls;
        app.chart.Point2[] inter;

        inter = new app.chart.Point2[] { app.chart.Point2.ZERO };
        controls = new app.chart.Point2[n];

        // Intersect the segments with each other to get the points.
        for (int i = 0; i < lines.size(); i++) {
            // Trace for an open polyline A, B, C: i = 0 crosses shifted AB and BC into
            // controls[1]; i = 1 is lastSeg and cuts shifted BC at the perpendicular through C
            // into controls[2]; i = 2 wraps and cuts shifted AB at the perpendicular through A
            // into controls[0].
            int nextNdx = (i == lines.size() - 1) ? 0 : i + 1;
            boolean lastSeg = i == lines.size() - 2;

            boolean verified = true;
            // Open polylines get end points perpendicular to their end segments; closed ones
            // intersect the wrap-around segment like any other pair.
            if (!state.isUpdated() && ((nextNdx == 0) || lastSeg)) {
                Line segment = new Line(path.getPoints().getPoint((nextNdx == 0) ? 0 : n - 2), path.getPoints()
                        .getPoint(nextNdx == 0 ? 1 : n - 1));
                Line mid = segment.perpendicularAt(path.getPoints().getPoint((nextNdx == 0) ? 0 : n - 1));
                Line.intersect((Line) lines.get((nextNdx == 0) ? 0 : n - 2), mid, inter);
            } else {
                verified = Line.intersectSegment((Line) lines.get(i), (Line) lines.get(nextNdx == 0 ? 0 : i + 1), inter,
                        true);
                // If the shifted segments do not meet as segments, adjustSegment writes a
                // substitute point into inter[0].
                if (!verified) {
                    adjustSegment(path, tolerance, lines, i, inter);
                }
            }

            // The point belongs to the start of the following segment.
            int arrPlace = (nextNdx == 0) ? nextNdx : i + 1;
            controls[arrPlace] = inter[0];
        }
        return controls;
    }

    // Offsets every point of a curve and joins it to the previous element.
    private app.chart.CubicCurve[] smoothHandles(app.chart.CubicCurve curve, float tolerance) {
        app.chart.QuadraticPath path = curve.toPath();
        app.chart.CubicCurve[] result;

        // Every point triple is offset first; the path is then smoothed and joined as a whole.
        for (int i = 0; i < path.size(); i++) {
            adjustPoint(path, i, tolerance);
        }
        CurveUtils.smoothPath(path);
        path = applyTransform(path);
        // Builds one CubicCurve per index of the mapped path and registers them with the state, so
        // the next element joins against this curve.
        result = assignHandles(curve, path);
        return result;
    }

    private app.chart.CubicCurve[] assignHandles(app.chart.CubicCurve original, app.chart.QuadraticPath mapped) {
        app.chart.CubicCurve[] result;
        result = new app.chart.CubicCurve[mapped.size()];

        for (int i = 0; i < result.length; i++) {
            result[i] = new app.chart.CubicCurve(mapped, i);
        }
        state.setup(mapped, result, original);
        return result;
    }

    private app.chart.QuadraticPath clipTo(app.chart.QuadraticPath newCurve) {
        PathIntersection clipResults = CurveUtils.intersectPaths(state.getCurrentFirst(), newCurve,
                false);


        // When the state reports the intersection as visited, only a clamped point is added;
        // otherwise the new start gets its last right handle from the old end, is applied forward,
        // and the curve is rebuilt from the old end markers.
        if (clipResults.isVisited()) {
            clipSegmentTo(clipResults, newCurve);
        } else {
            app.chart.QuadraticPath newEnds = clipResults.getStartMarker();
            app.chart.QuadraticPath oldEnds = clipResults.getEndMarker();
            newEnds.setRight(newEnds.size() - 1, oldEnds.getLeft(oldEnds.size() - 1));
            state.applyForward(newEnds);

            newCurve.clear();
            // Copies from the last index down to 0, so newCurve holds the points in reverse order.
            for (int i = oldEnds.size() - 1; i >= 0; i--) {
                newCurve.appendFrom(oldEnds, i);
            }
        }
        return newCurve;
    }

    private app.chart.QuadraticPath clipToPath(app.chart.QuadraticPath newCurve) {
        app.chart.QuadraticPath path = null;

        path = CurveUtils.smoothEnds((app.chart.ElementC) state.getCurrentValue(), newCurve, false);
        newCurve.clear();
        // Copies in reverse order, as clipTo does.
        for (int i = path.size() - 1; i >= 0; i--) {
            newCurve.appendFrom(path, i);
        }
        return newCurve;
    }

    static void collectBeziers(ArrayList list, app.chart.AffineTransform transform) {
        PathSmoother vp = new PathSmoother();
        // Appends either the shape itself or one offset shape per compound pen line to the list.
        vp.flatten(list, transform);
    }

    // Tells whether the segment from the first to the second point runs
    // towards larger x, or, when vertical, towards smaller y. The sense is
    // reversed when the state asks for it.
    private boolean isAscending(app.chart.Point2 m, app.chart.Point2 n) {
        float dx = (n.getX() - m.getX());
        float dy = (n.getY() - m.getY());
        boolean result;

        // Example: from (0,0) to (2,5) dx is 2, which gives true; from (0,0) to (0,3) dx is 0 and
        // dy is 3, which gives false; when isFinal is true both results flip.
        if (state.isFinal()) {
            dx *= -1.0f;
            dy *= -1.0f;
        }
        if (dx != 0.0f) {
            result = dx > 0.0f;
        } else {
            result = dy < 0.0f;
        }
        return result;
    }

    private static boolean collectOffsets(app.chart.Pen p, ArrayList offsets) {
        float lastLength = 0.0f;
        boolean width = false;
        float halfWidth = p.getWidth() / 2.0f;
        boolean result = true;
        int index = 0;

        while (index < p.getCompoundArray().length) {
            float ftv = p.getCompoundArray()[index];

            // Compound values must lie within [0, 1] in ascending order.
            if ((ftv < 0) || (ftv > 1) || (ftv < lastLength)) {
                // On a bad value the result is false, and flatten then ignores any offsets already
                // added; an odd trailing value has no partner and adds nothing.
                result = false;
                break;
            }
            if (width) {
                float newOffset = (ftv - lastLength) * p.getWidth();
                float halfDistance = ((lastLength + ftv) * p.getWidth()) / 2.0f - halfWidth;
                app.chart.ListUtils.add(offsets, new PenOffset(newOffset, halfDistance));
                width = false;
            } else {
                width = true;
            }
            lastLength = ftv;
            index++;
        }
        return result;
    }

    // Splits a shape drawn with a compound pen into one offset shape per
    // pen line.
    private void flatten(ArrayList result, app.chart.AffineTransform transform) {

        // A missing pen, pen type 1, an empty compound array, or the single pair 0 and 1 leaves
        // the shape as it is.
        if ((transform.getPen() == null || transform.getPen().getPenType() == 1)
                || ((transform.getPen().getCompoundArray() == null) || (transform.getPen().getCompoundArray().length == 0))
                || transform.getPen().getCompoundArray() == new float[0]
                || (((transform.getPen().getCompoundArray().length == 2) && (transform.getPen().getCompoundArray()[0] == 0f) && (transform
                        .getPen().getCompoundArray()[1] == 1))) // Pen does
                // not split
                // region.
        ) {
            // Do not alter the sides of a shape.
            app.chart.ListUtils.add(result, transform);
        } else {
            ArrayList offsets = new ArrayList();
            // Dash style 2 combined with start cap 2 also keeps the shape unchanged.
            if ((transform.getPen().getDashStyle() == 2)
                    && (transform.getPen().getStartCap() == 2)) {
                app.chart.ListUtils.add(result, transform);
            } else if (!collectOffsets(transform.getPen(), offsets)) {
                app.chart.ListUtils.add(result, transform);
            } else {
                app.chart.ListUtils.reserve(result, result.size() + offsets.size());
                Iterator it = offsets.iterator();
                while (it.hasNext()) {
                    PenOffset halfPercent = (PenOffset) it.next();
                    // Each pen line gets a full traversal of its own; smoothWith replaces the
                    // state every time.
                    app.chart.AffineTransform sm = smoothWith(transform, halfPercent);
                    app.chart.ListUtils.add(result, sm);
                }
            }
        }
    }


    private void dispatchPath() {
        // Closes a group by joining its last element to its first; isFinished and isPending choose
        // among the four ways of doing so.
        if (state.isFinished()) {
            processFlat();
        } else {
            processCurve();
        }
    }

    private void processFlat() {
        if (state.isPending()) {
            fitCurve();
        } else {
            fitFlat();
        }
    }

    private void processCurve() {
        if (state.isPending()) {
            clipPathOnly();
        } else {
            clipSegment();
        }
    }

    private void clipSegment() {
        PathIntersection results = CurveUtils.intersectPaths(state.getCurrentLast(), state.getCurrentFirst(),
                true);
        // If the state reports the intersection as visited, only the region point is added;
        // otherwise the start marker is applied in reverse and the end marker forward.
        if (results.isVisited()) {
            state.getLayoutState().addPoints(new app.chart.Point2[] { results.getRegion() }, false);
        } else {
            app.chart.QuadraticPath inflate;
            app.chart.QuadraticPath clip;

            inflate = results.getStartMarker();
            clip = results.getEndMarker();
            state.applyReverse(inflate);
            state.applyForward(clip);
        }
    }

    private void clipPathOnly() {
        app.chart.QuadraticPath path = CurveUtils.smoothEnds((app.chart.ElementC) state.getCurrentValue(),
                state.getCurrentLast(), false);
        state.applyReverse(path);
    }

    private void fitFlat() {
        app.chart.QuadraticPath path = CurveUtils.smoothEnds(state.getPendingItem(), state.getCurrentFirst(), true);
        state.applyForward(path);
    }

    // Moves the joint of two polylines to the intersection of their
    // adjoining segments.
    private void fitCurve() {
        // Both polylines need at least two points to define their adjoining segments.
        if (!(state.getPendingItem().getPoints().size() < 2)) {
            if (!(((app.chart.ElementC) state.getCurrentValue()).getPoints().size() < 2)) {
                app.chart.ElementC current = (app.chart.ElementC) state.getCurrentValue();
                Line first = new Line(state.getPendingItem().getPoints().getPoint(0),
                        state.getPendingItem().getPoints().getPoint(1));

                Line last = new Line(current.getPoints().getPoint(current.getPoints().size() - 2), current.getPoints().getPoint(
                        current.getPoints().size() - 1));
                app.chart.Point2[] inter = new app.chart.Point2[] { app.chart.Point2.ZERO };
                // The pending item's first point and the current value's last point move to the
                // same intersection, so the joint closes; if the segments do not meet, nothing
                // changes.
                if (Line.intersectSegment(first, last, inter, true)) {
                    state.getPendingItem().getPoints().setPoint(0, inter[0]);
                    ((app.chart.ElementC) state.getCurrentValue()).getPoints().setPoint(current.getPoints().size() - 1,
                            inter[0]);
                }
            }
        }
    }

    // Moves the single point by the distance between the end of the pending
    // source and the end of the current element.
    private app.chart.ElementC extrapolatePoint(app.chart.ElementC path) {
        app.chart.Point2 scv;
        // Both ends default to zero, so an unknown source type leaves the point where it is, and a
        // current value of the other type makes dest zero.
        app.chart.Point2 src = app.chart.Point2.ZERO;
        app.chart.Point2 dest = app.chart.Point2.ZERO;

        if (state.getPendingSource() instanceof app.chart.CubicCurve) {
            src = ((app.chart.CubicCurve) state.getPendingSource()).getEndPoint();
            app.chart.CubicCurve dc = (app.chart.CubicCurve) app.chart.Casts.cast(state.getCurrentValue(), app.chart.CubicCurve.class);
            if (dc != null) {
                dest = dc.getEndPoint();
            }
        } else if (state.getPendingSource() instanceof app.chart.ElementC) {
            app.chart.ElementC ec = (app.chart.ElementC) state.getPendingSource();
            src = ec.getPoints().getPoint(ec.getPoints().size() - 1);
            app.chart.ElementC ec2 = (app.chart.ElementC) app.chart.Casts.cast(state.getCurrentValue(), app.chart.ElementC.class);

            if (ec2 != null) {
                dest = ec2.getPoints().getPoint(ec2.getPoints().size() - 1);
            }
        }

        // Example: src (3,4) and dest (5,1) give a shift of (2,-3), moving (10,10) to (12,7).
        float dx = dest.getX() - src.getX();
        float dy = dest.getY() - src.getY();
        app.chart.Point2 first = path.getPoints().getPoint(0);
        scv = new app.chart.Point2(dx + first.getX(), dy + first.getY());

        return new app.chart.ElementC(new app.chart.Point2[] { scv }, false);
    }

    private app.chart.ElementC offsetCurve(app.chart.ElementC path, float tolerance) {
        app.chart.Point2[] mid = new app.chart.Point2[] { app.chart.Point2.ZERO };
        Line first = new Line(path.getPoints().getPoint(0), path.getPoints().getPoint(1));

        // Shifts the segment by the signed tolerance, then cuts it at the perpendiculars through
        // both original ends, so the offset keeps the segment's length.
        Line shift = first.shifted(isAscending(path.getPoints().getPoint(0), path.getPoints().getPoint(1)) ? tolerance
                * -1.0f : tolerance);

        Line ndm = first.perpendicularAt(path.getPoints().getPoint(0));
        Line n1m = first.perpendicularAt(path.getPoints().getPoint(1));

        app.chart.Point2[] newInters = new app.chart.Point2[] { app.chart.Point2.ZERO, app.chart.Point2.ZERO };

        Line.intersect(shift, ndm, mid);
        newInters[0] = mid[0];

        Line.intersect(shift, n1m, mid);
        newInters[1] = mid[0];

        return new app.chart.ElementC(newInters, false);
    }

    @Override
    public void visit(app.chart.ElementC polyline) {
        app.chart.ElementC result ;

        // The phase counts elements visited in this traversal.
        state.setPhase(state.getPhase() + 1);
        result = smoothPath(polyline, state.getStyleContext().getTolerance());
        // Only a non-null offset is added to the layout.
        if (result != null) {
            state.getLayoutState().add(result);
        }
    }

    @Override
    public void visit(app.chart.GroupElement group) {
        // Starts a group in the state; its elements arrive through the other visit methods before
        // endVisit.
        state.start(group);
    }

    @Override
    public void visit(app.chart.CubicCurve curve) {
        app.chart.CubicCurve[] segments;

        state.setPhase(state.getPhase() + 1);
        // The offset curve pieces are added to the layout in index order.
        segments = smoothHandles(curve, state.getStyleContext().getTolerance());
        state.getLayoutState().addCurves(segments);
    }

    @Override
    public void endVisit(app.chart.GroupElement group) {
        // Only closed groups with more than one element get their last element joined back to the
        // first.
        if ((group.size() > 1) && group.isClosed()) {
            // Process pending curve here.
            dispatchPath();
        }
    }
}
