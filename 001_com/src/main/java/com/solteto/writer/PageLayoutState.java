/*
 * Holds the working state for rebuilding one outlined shape. This state is a result transform
 * whose pen is taken from the source and resized, a fresh group filled during the build, and the
 * segment arrays that incoming paths are written into. start begins a shape from a source group,
 * recording whether it is closed and whether its points wind clockwise. setup or setPending then
 * record each step, and the first of them after start also fixes the starting values. applyForward
 * and applyReverse copy path points into the frame and reverse segment arrays.
 */
package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.CubicCurve;
import app.chart.QuadraticPath;
import app.chart.ElementC;
import app.chart.Point2;
import app.chart.GeometryUtils;
import app.chart.GroupElement;
import app.chart.PointArray;

class PageLayoutState
{
    private GroupElement           layoutState;
    private PenOffset              styleContext;
    private AffineTransform        resultAsj;
    /**
     * Sentinel stored by reset. It differs from null (stored by start) and from a pending ElementC
     * (stored by setPending), so getCurrentValue shows which of these happened last.
     */
    private static Object EMPTY_MARKER = new Object();

    private Object         currentValue;
    private ChartElement     currentItem;
    private ElementC        pendingItem;
    private QuadraticPath      currentFirst;
    private QuadraticPath      currentLast;
    private boolean        locked;         // set by the first setup; later setups keep the stored starting values
    private int            phase;
    private boolean        pendingFlag;
    private boolean        updatedFlag;
    private boolean        finishedFlag;
    private CubicCurve[]     frameItems;
    private CubicCurve[]     reverseItems;
    private boolean        finalFlag;

    PageLayoutState(AffineTransform result, PenOffset context)
    {
        this.styleContext = context;
        this.resultAsj = new AffineTransform();
        this.getResult().setFrom(result.getPen().copy());
        this.getResult().getPen().setCompoundArray(PathSmoother.EMPTY_FLOATS);
        // The width is at least 1.0 whatever the style context gives.
        this.getResult().getPen().setWidth(getStyleContext().getX() > 1.0f ? getStyleContext().getX() : 1.0f);

        if (getResult().getPen().getDashArray().length != 0) {
            // Dash lengths are in pen widths, so they are rescaled from the source width to the
            // new one as value * from / to. For example, 6 at width 2 into width 3 becomes 4.
            this.getResult().getPen().setDashArray(scaleValues(result.getPen().getDashArray(),
                                                  result.getPen().getWidth(), getResult().getPen().getWidth()));
        }
    }

    /**
     * Adds the path's points to the winding list, then joins the path to the previous item. For
     * the first item of a closed group with more than one item, the group's last item serves as
     * the previous one, so the wrap-around join is made too.
     */
    private static void addPath(ElementC path, GroupElement parent, int pos, PointArray points, ChartElement prev, boolean returnFlag)
    {
        points.addAll(path.getPoints());
        if (prev != null) {
            joinSegment(path, prev, true, returnFlag, parent, pos);
        } else if (parent.size() != 1 && parent.isClosed()) {
            joinSegment(path, parent.get(parent.size() - 1), true, (parent.get(parent.size() - 1) instanceof ElementC), parent, pos);
        }
    }

    /**
     * When the previous item is also a path, this path's first point is appended to it. After a
     * curve, the curve's end point is put in front of this path's points. Points within 0.1 of
     * each other count as already joined, and nothing is added.
     */
    private static void linkToPath(ChartElement path, ChartElement prevSegment, boolean adjacent)
    {
        ElementC segment = (ElementC) path;
        if (adjacent) {
            appendPoint(prevSegment, segment.getPoints().get(0));
        } else {
            CubicCurve curve = (CubicCurve) prevSegment;
            if (!GeometryUtils.withinDistance(curve.getEndPoint(), segment.getPoints().get(0), 0.1f)) {
                segment.getPoints().insert(0, curve.getEndPoint());
            }
        }
    }

    private static void appendPoint(ChartElement previous, Point2 point)
    {
        ElementC segment = (ElementC) previous;
        if (!GeometryUtils.withinDistance(segment.getPoints().get(segment.getPoints().getSize() - 1), point, 0.1f)) {
            segment.getPoints().add(point);
        }
    }

    /**
     * Returns true only when it inserted a two-point connecting path at index i, which shifts the
     * curve to i + 1. A previous path instead gets the curve's start point appended.
     */
    private static boolean joinCurve(ChartElement curve, ChartElement prevSegment, boolean adjacent, GroupElement parent, int i)
    {
        CubicCurve cur = (CubicCurve) curve;
        if (adjacent) {
            appendPoint(prevSegment, cur.getStartPoint());
        } else {
            CubicCurve prev = (CubicCurve) prevSegment;
            if (!GeometryUtils.withinDistance(prev.getEndPoint(), cur.getStartPoint(), 0.1f)) {
                parent.insert(i, new ElementC(new Point2[] { prev.getEndPoint(), cur.getStartPoint() }, false));
                return true;
            }
        }
        return false;
    }

    /**
     * previousPath selects the handler by the current item's type (true for a path, false for a
     * curve); adjacent tells whether the previous item is a path.
     */
    private static boolean joinSegment(ChartElement path, ChartElement previous, boolean previousPath, boolean adjacent, GroupElement parent, int i)
    {
        if (previousPath) {
            linkToPath(path, previous, adjacent);
            return false;
        }
        return joinCurve(path, previous, adjacent, parent, i);
    }

    /**
     * Adds only the curve's two end points to the winding list, and returns true when a connecting
     * path was inserted before the curve.
     */
    private static boolean addCurve(CubicCurve path, GroupElement parent, int pos, PointArray points, ChartElement prevSegment, boolean returnFlag)
    {
        points.add(path.getStartPoint());
        points.add(path.getEndPoint());
        if (prevSegment != null) {
            if (joinSegment(path, prevSegment, false, returnFlag, parent, pos)) {
                return true;
            }
        } else if (parent.size() != 1 && parent.isClosed()) {
            if (joinSegment(path, parent.get(parent.size() - 1), false, (parent.get(parent.size() - 1) instanceof ElementC), parent, pos))
                return true;
        }
        return false;
    }

    /**
     * Returns a new array and leaves values unchanged.
     */
    private static float[] scaleValues(float[] values, float scaleFrom, float scaleTo)
    {
        float[] scaled = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            scaled[i] = (values[i] * scaleFrom) / scaleTo;
        }
        return scaled;
    }

    /**
     * Builds the point list used for the clockwise test. As a side effect, it joins neighbouring
     * items in group by adding points or inserting connecting paths, so the group passed in is
     * modified.
     */
    private static PointArray collectPoints(GroupElement group)
    {
        PointArray points = new PointArray();
        ChartElement last = null;
        boolean previousSegment = false;
        for (int i = 0; i < group.size(); i++) {
            ChartElement item = group.get(i);
            if (item instanceof ElementC) {
                addPath((ElementC) item, group, i, points, last, previousSegment);
                previousSegment = true;
            } else if (item instanceof CubicCurve) {
                // an inserted connecting segment is skipped
                if (addCurve((CubicCurve) item, group, i, points, last, previousSegment)) {
                    // After an insert at i, the curve sits at i + 1; this step plus the loop
                    // increment moves past it.
                    i++;
                }
                previousSegment = false;
            }
            last = item;
        }
        return points;
    }

    void reset()
    {
        currentValue = EMPTY_MARKER;
    }

    void setPhase(int phase)
    {
        this.phase = phase;
    }

    /**
     * Writes point i of target into frame item i. Items beyond target's size collapse onto its
     * last point, or onto Point2.ZERO when target is empty. Example: four items and a two-point
     * target give items 0 and 1 from the path, with items 2 and 3 both at target point 1.
     */
    void applyForward(QuadraticPath target)
    {
        Point2 last = Point2.ZERO;
        for (int i = 0; i < this.frameItems.length; i++) {
            if (target.size() > i) {
                frameItems[i].setFromPath(target, i);
                last = target.get(i);
            } else {
                frameItems[i].setEndpointsAndHandles(last, last, last);
            }
        }

        // In phase 2 of a run not started by setPending, the target also becomes the current last
        // path.
        if (getPhase() == 2 && !isFinished()) {
            this.currentLast = target;
        }
    }

    /**
     * Records the paths and frame segments for this step. The first call since start also stores
     * them as the reverse targets and marks the run as not finished. currentValue becomes the
     * sentinel.
     */
    void setup(QuadraticPath paths, CubicCurve[] drawnSegments, CubicCurve drawnSegment)
    {
        this.reset();

        this.currentFirst = paths;
        this.frameItems = drawnSegments;

        if (!locked) {
            this.locked = true;
            this.finishedFlag = false;
            this.currentLast = paths;
            this.reverseItems = drawnSegments;
        }

        this.currentItem = drawnSegment;
        this.pendingFlag = false;
    }

    /**
     * Records a pending element for this step. When this is the first call since start, pending
     * becomes the pending item and the run is marked finished. From then on, setup never sets
     * currentLast or reverseItems, and applyForward never moves currentLast.
     */
    void setPending(ElementC pending, ElementC target)
    {
        this.currentItem = target;
        this.currentValue = pending;
        this.pendingFlag = true;

        if (!locked) {
            this.locked = true;
            this.pendingItem = pending;
            this.finishedFlag = true;
        }
    }

    /**
     * Begins a new shape: a new empty group becomes the result's target, the step values and phase
     * are cleared, and locked is reset so that the next setup or setPending records starting
     * values. The clockwise test runs over collectPoints, which can add points or paths to source.
     */
    void start(GroupElement source)
    {
        this.layoutState = new GroupElement();
        this.getLayoutState().setClosed(source.isClosed());
        this.setUpdated(source.isClosed());
        this.getResult().setFrom(this.getLayoutState());
        this.currentItem = null;
        this.currentValue = null;
        this.pendingItem = null;
        this.locked = false;
        this.setPhase(0);
        this.finalFlag = GeometryUtils.isClockwise(collectPoints(source));
    }

    void setUpdated(boolean isAffected)
    {
        this.updatedFlag = isAffected;
    }

    GroupElement getLayoutState()
    {
        return layoutState;
    }

    /**
     * Same fill as applyForward, but into the reverse segments from the end: path point i goes to
     * reverseItems[length - 1 - i], so with three segments point 0 lands in the last one. Unlike
     * applyForward, it changes no other state.
     */
    void applyReverse(QuadraticPath targetPaths)
    {
        Point2 last = Point2.ZERO;
        for (int i = 0; i < this.reverseItems.length; i++) {
            if (targetPaths.size() > i) {
                reverseItems[reverseItems.length - 1 - i].setFromPath(targetPaths, i);
                last = targetPaths.get(i);
            } else {
                reverseItems[reverseItems.length - 1 - i].setEndpointsAndHandles(last, last, last);
            }
        }
    }

    PenOffset getStyleContext()
    {
        return styleContext;
    }

    AffineTransform getResult()
    {
        return resultAsj;
    }

    ChartElement getPendingSource()
    {
        return this.currentItem;
    }

    Object getCurrentValue()
    {
        return this.currentValue;
    }

    boolean isPending()
    {
        return this.pendingFlag;
    }

    boolean isFinished()
    {
        return this.finishedFlag;
    }

    ElementC getPendingItem()
    {
        return this.pendingItem;
    }

    QuadraticPath getCurrentFirst()
    {
        return this.currentFirst;
    }

    QuadraticPath getCurrentLast()
    {
        return this.currentLast;
    }

    boolean isUpdated()
    {
        return updatedFlag;
    }

    boolean isFinal()
    {
        return finalFlag;
    }

    int getPhase()
    {
        return phase;
    }
}
