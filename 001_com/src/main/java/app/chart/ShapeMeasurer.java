/*
 * Works as a visitor. evaluate resets its state and has the element accept the measurer, and the
 * visit callbacks then grow one box point by point. Group and embedded-transform visits push a
 * matrix that their end visits pop, so each point is mapped through whatever matrix is on top when
 * it is added.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Measures the bounds of a drawing tree: every point of its polylines and curves (curves by their
 * control points) and the boxes of its other parts, mapped through the matrices of the groups and
 * paths that hold them.
 */
class ShapeMeasurer extends SwfVisitor {
    /**
     * One entry per open group or transform; an entry is null while no matrix has applied yet.
     */
    private final ArrayList matrices = new ArrayList();
    /**
     * Null until the first point, so evaluate can tell an empty drawing from a real box.
     */
    private FloatRect bounds;

    /** The bounds of the element and its children, or FloatRect.EMPTY when it has no points. */
    FloatRect evaluate(ChartElement element) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        // Both are reset so one measurer can be reused for another element.
        this.bounds = null;
        this.matrices.clear();
        element.accept(this);
        return this.bounds != null ? this.bounds : FloatRect.EMPTY;
    }

    FloatRect measure(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        return evaluate(path);
    }

    private void push(AffineMatrix local) {
        AffineMatrix current = currentMatrix();
        // A null local matrix pushes the current entry again, so the matching pop still removes
        // exactly one entry.
        if (local != null) {
            // The top matrix is copied before concatenating, so entries lower on the stack stay
            // unchanged when this group ends.
            AffineMatrix combined = current != null ? current.copy() : new AffineMatrix();
            combined.concatenate(local);
            current = combined;
        }
        this.matrices.add(current);
    }

    private void pop() {
        this.matrices.remove(this.matrices.size() - 1);
    }

    private AffineMatrix currentMatrix() {
        return this.matrices.isEmpty() ? null : (AffineMatrix) this.matrices.get(this.matrices.size() - 1);
    }

    private void add(Point2 point) {
        AffineMatrix matrix = currentMatrix();
        Point2 p = matrix != null ? matrix.transformPoint(point) : point;
        // Each point becomes a zero-size box that is unioned in. Example: points (1,2) then (4,0)
        // give a box spanning x 1 to 4 and y 0 to 2.
        FloatRect box = FloatRect.fromBounds(p.getX(), p.getY(), p.getX(), p.getY());
        this.bounds = this.bounds == null ? box : FloatRect.union(this.bounds, box);
    }

    private void add(FloatRect box) {
        // All four corners are mapped, not just two, because a rotating matrix can move any corner
        // outward.
        add(new Point2(box.getLeft(), box.getTop()));
        add(new Point2(box.getRight(), box.getTop()));
        add(new Point2(box.getRight(), box.getBottom()));
        add(new Point2(box.getLeft(), box.getBottom()));
    }

    @Override
    public void visit(DrawingGroup state) {
        push(state.getResources());
    }

    @Override
    public void endVisit(DrawingGroup state) {
        pop();
    }

    @Override
    public void visitEmbedded(AffineTransform path) {
        push(path.getMatrix());
    }

    @Override
    public void endVisit(AffineTransform path) {
        pop();
    }

    @Override
    public void visit(ElementA item) {
        add(item.getBounds());
    }

    @Override
    public void visit(ElementB item) {
        add(item.getBounds());
    }

    @Override
    public void visit(ElementC element) {
        PointArray points = element.getPoints();
        for (int i = 0; i < points.getSize(); i++) {
            add(points.get(i));
        }
    }

    @Override
    public void visit(CubicCurve curve) {
        // Control points count too; a cubic lies inside the hull of its four points, so the box
        // may be larger than the curve but never smaller.
        add(curve.getStartPoint());
        add(curve.getControl1());
        add(curve.getControl2());
        add(curve.getEndPoint());
    }
}
