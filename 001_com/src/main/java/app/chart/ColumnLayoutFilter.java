/*
 * Walks a drawing tree as a visitor and, for each shape, builds recolored copies: one, or two when
 * the layout count is 1. Each point goes through the accumulated matrix, a centering shift, a
 * divide that grows with x and y, and a final layout matrix, then is offset by its copy index's
 * glyph width and advance. collectItems must start each run, setting the page matrix, clearing
 * outputs and computing the centering and base matrices before traversal. visitEmbedded prepares
 * segments and the final transform, visit(GroupElement) prepares targets, path callbacks fill
 * targets, and end callbacks move targets into segments and copies into outputs.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class ColumnLayoutFilter extends SwfVisitor {

    /**
     * One AffineTransform per copy index for the shape being built; replaced at each embedded
     * shape and each filter.
     */
    private ArrayList segments;
    /**
     * Per-copy groups that receive transformed path pieces for the current group; when empty, path
     * callbacks add nothing and stop descending.
     */
    private ArrayList targets;
    /**
     * Shifts points so the inset bounds, offset by ascent and descent, sit at the origin before
     * the divide.
     */
    private AffineMatrix centerMatrix;
    /**
     * Layout box values as a 2x2 matrix, translated by the offset centerMatrix removed; the
     * starting point for transform.
     */
    private AffineMatrix baseMatrix;
    /**
     * Mapping applied after the divide, rebuilt by applyScale for each shape and filter.
     */
    private AffineMatrix transform;
    /**
     * Scale and shear of the root container's resource matrix without translation; stays null when
     * the root has none.
     */
    private AffineMatrix pageMatrix;
    private ArrayList outputs;
    /**
     * Set per container by checkHasContent; when true, open groups get no target.
     */
    private boolean hasContent;
    /**
     * Top entry is the product of all enclosing container and shape matrices.
     */
    private NodeStack matrixStack = new NodeStack();
    private AbstractLayout layout;

    public ColumnLayoutFilter(AbstractLayout layout) {
        this.layout = layout;
    }

    /**
     * The copy gets a solid brush in the layout color for that index; the stored segment keeps its
     * own brush.
     */
    private AffineTransform cloneEntry(int index) {
        AffineTransform segment = (AffineTransform) ((AffineTransform) this.segments.get(index)).copy();
        segment.setBrush((Brush) null);
        segment.setBrush(new SolidColorBrush(this.layout.getItem(index)));
        return segment;
    }

    /**
     * Order: accumulated matrix, centerMatrix, divide, transform. Both coordinates are divided by
     * 10*x*leading + 10*y*fontSize + 1 taken from the centered point; with leading 0.05, fontSize
     * 0 and point (2, 3) the divisor is 2 and the point becomes (1, 1.5). With leading and
     * fontSize both 0 the divisor is 1 and points pass through unchanged.
     */
    private Point2 transformPoint(Point2 point) {
        Point2 result = this.currentMatrix().transformPoint(point);
        result = this.centerMatrix.transformPoint(result);
        float amount = (float) (10 * result.getX() * this.layout.getLeading() + 10 * result.getY() * this.layout.getFontSize() + 1.0);
        result = new Point2(result.getX() / amount, result.getY() / amount);
        return this.transform.transformPoint(result);
    }

    /**
     * Copy i is shifted by glyphWidth(i) in x and glyphAdvance(i) in y, so copies sit apart by the
     * differences of those values.
     */
    private Point2 offsetPoint(Point2 point, int index) {
        return new Point2(point.getX() + (float) this.layout.glyphWidth(index),
                point.getY() + (float) this.layout.glyphAdvance(index));
    }

    private void popMatrix() {
        this.matrixStack.pop();
    }

    /**
     * The new top is a copy of the current top with matrix concatenated (identity when null), so
     * the enclosing matrix is intact again after the pop.
     */
    private void pushMatrix(AffineMatrix matrix) {
        AffineMatrix newMatrix = this.currentMatrix().copy();
        newMatrix.concatenate(matrix == null ? new AffineMatrix() : matrix, 0);
        this.matrixStack.push(newMatrix);
    }

    /**
     * Used for shapes without a brush: the pen is copied before its brush is replaced, so the
     * stored segment's pen keeps its color. Needs the segment to have a pen.
     */
    private AffineTransform cloneEntryForReverse(int index) {
        AffineTransform result = (AffineTransform) this.segments.get(index);
        AffineTransform segment = (AffineTransform) result.copy();
        segment.setPen((Pen) null);
        segment.setPen(result.getPen().copy());
        segment.getPen().setBrush(new SolidColorBrush(this.layout.getItem(index)));
        return segment;
    }

    /**
     * Pushes an identity matrix on first use so peek never sees an empty stack.
     */
    private AffineMatrix currentMatrix() {
        if (this.matrixStack.getCount() == 0) {
            this.matrixStack.push(new AffineMatrix());
        }

        return (AffineMatrix) this.matrixStack.peek();
    }

    /**
     * Only a shape with both pen and brush and a pen width above 1 is scaled about its center:
     * bounds 10 wide with width 2 give 2/(10-2)+1 = 1.25, and a side no wider than the stroke
     * keeps scale 1. The scaled matrix is then combined with baseMatrix; pageMatrix is not applied
     * on this path.
     */
    private void applyScale(AffineTransform scale) throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException {
        if (scale != null && scale.getPen() != null && scale.getBrush() != null && !(scale.getPen().getWidth() <= 1)) {
            float width = scale.getPen().getWidth();
            FloatRect bounds = this.measureBounds(scale);
            Point2 center = new Point2(bounds.getLeft() + bounds.getWidth() / 2.0F,
                    bounds.getTop() + bounds.getHeight() / 2.0F);
            float wr = bounds.getWidth() <= width ? 1.0F : width / (bounds.getWidth() - width) + 1.0F;
            float hr = bounds.getHeight() <= width ? 1.0F : width / (bounds.getHeight() - width) + 1.0F;
            this.transform = new AffineMatrix();
            this.transform.translate(-center.getX(), -center.getY(), 1);
            this.transform.scale(wr, hr, 1);
            this.transform.translate(center.getX(), center.getY(), 1);
            this.transform.concatenate(this.baseMatrix, 0);
        } else {
            // transform is a copy of baseMatrix, so concatenating pageMatrix leaves baseMatrix
            // as it was for the next shape.
            this.transform = this.baseMatrix.copy();
            if (this.pageMatrix != null) {
                this.transform.concatenate(this.pageMatrix, 1);
            }
        }

    }

    /**
     * Maps StyleVisitor's bounds through the current accumulated matrix, so the scale uses the
     * same space that matrix maps into.
     */
    private FloatRect measureBounds(AffineTransform shape) throws IOException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {
        StyleVisitor visitor = new StyleVisitor();
        FloatRect bounds = visitor.evaluate(shape);
        return this.currentMatrix().transformRectangle(bounds);
    }

    /**
     * True only when the container has at least two children and one of them is an AffineTransform
     * with a brush; a single child always leaves it false.
     */
    private void checkHasContent(DrawingGroup container) {
        this.hasContent = false;
        if (container.size() > 1) {
            for (int i = 0; i < container.size(); ++i) {
                AffineTransform element = (AffineTransform) Casts
                        .tryCast(container.get(i), AffineTransform.class);
                if (element != null && element.getBrush() != null) {
                    this.hasContent = true;
                    break;
                }
            }
        }

    }

    /**
     * tx and ty place the origin at a fraction of the inset bounds: with ascent 0 it is the
     * horizontal middle, e.g. x 10 and width 100 give tx 50, and centerMatrix moves x 60 to 0.
     * baseMatrix takes the layout box values as its 2x2 part and is translated by the same offset.
     */
    private void computeTransform(DrawingGroup shape)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        FloatRect r = this.computeBounds(shape);
        this.centerMatrix = new AffineMatrix();
        float tx = r.getWidth() * ((float) this.layout.getAscent() + 0.5F);
        float ty = r.getHeight() * ((float) this.layout.getDescent() + 0.5F);
        this.centerMatrix.translate(-tx - r.getX(), -ty - r.getY(), 1);
        this.baseMatrix = new AffineMatrix((float) this.layout.getMinX(),
                (float) this.layout.getMinY(), (float) this.layout.getMaxX(),
                (float) this.layout.getMaxY(), 0.0F, 0.0F);
        this.baseMatrix.translate(r.getX() + tx, r.getY() + ty, 1);
    }

    /**
     * Shrinks StyleVisitor's bounds by half the first child's pen width on each side: (0,0,100,50)
     * with width 4 becomes (2,2,96,46). Without a first AffineTransform child with a pen the
     * bounds are unchanged.
     */
    private FloatRect computeBounds(DrawingGroup container)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        StyleVisitor visitor = new StyleVisitor();
        FloatRect bounds = visitor.evaluate((ChartElement) container);
        float lineWidth = 0.0F;
        AffineTransform polygon = container.size() > 0 ? (AffineTransform) Casts
                .tryCast(container.get(0), AffineTransform.class) : null;
        if (polygon != null && polygon.getPen() != null) {
            lineWidth = polygon.getPen().getWidth();
        }

        bounds = new FloatRect(bounds.getX() + lineWidth / 2.0F, bounds.getY() + lineWidth / 2.0F,
                bounds.getWidth() - lineWidth, bounds.getHeight() - lineWidth);
        return bounds;
    }

    /**
     * Each source point is transformed once and then offset per target, so all copies share one
     * shape. When targets is empty the element is skipped and not passed on to the base visitor.
     */
    @Override
    public void visit(ElementC element)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        if (this.targets.size() != 0) {
            ElementC[] newElements = new ElementC[this.targets.size()];

            int i;
            for (i = 0; i < this.targets.size(); ++i) {
                newElements[i] = new ElementC();
            }

            for (i = 0; i < element.getPoints().getCount(); ++i) {
                Point2 point = this.transformPoint(element.getPoints().get(i));

                for (int j = 0; j < this.targets.size(); ++j) {
                    newElements[j].getPoints().add(this.offsetPoint(point, j));
                }
            }

            for (i = 0; i < this.targets.size(); ++i) {
                ((GroupElement) this.targets.get(i))
                        .add(newElements[i]);
            }

            super.visit(element);
        }
    }

    /**
     * A target is made when the container had no brushed child or the group is closed; an open
     * group inside a brushed container gets none, so its paths are dropped. With layout count 1 a
     * second target copies the first, matching the two segments made in visitEmbedded.
     */
    @Override
    public void visit(GroupElement group) {
        this.targets = new ArrayList<>();
        if (!this.hasContent || group.isClosed()) {
            GroupElement target = new GroupElement();
            target.setClosed(group.isClosed());
            ListUtils.add(this.targets, target);
        }

        if (this.layout.getCount() == 1 && this.targets.size() > 0) {
            GroupElement target = (GroupElement) ((GroupElement) this.targets
                    .get(0)).copy();
            ListUtils.add(this.targets, target);
        }

        super.visit(group);
    }

    /**
     * Uses the unscaled base transform plus pageMatrix and replaces the filter with its
     * transformed bounding quadrilateral: one closed four-point path per copy, each wrapped in its
     * own AffineTransform.
     */
    @Override
    public void visit(ElementFilter filter)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        this.applyScale(null);
        int repeats = this.layout.getCount() == 1 ? 2 : 1;
        FloatRect bounds = filter.getBounds();
        Point2[] points = new Point2[]{
                this.transformPoint(new Point2(bounds.getLeft(), bounds.getTop())),
                this.transformPoint(new Point2(bounds.getRight(), bounds.getTop())),
                this.transformPoint(new Point2(bounds.getRight(), bounds.getBottom())),
                this.transformPoint(new Point2(bounds.getLeft(), bounds.getBottom()))};
        this.segments = new ArrayList();

        int i;
        for (i = 0; i < repeats; ++i) {
            ElementC path = new ElementC();

            for (int j = 0; j < points.length; ++j) {
                path.getPoints().add(this.offsetPoint(points[j], i));
            }

            GroupElement group = new GroupElement();
            group.add(path);
            group.setClosed(true);
            AffineTransform item = new AffineTransform();
            item.add((ChartElement) group);
            ListUtils.add(this.segments, item);
        }

        // Appended from the last index down to 0, the same order endVisit(AffineTransform) uses.
        for (i = this.segments.size() - 1; i >= 0; --i) {
            if (((AffineTransform) this.segments.get(i)).size() != 0) {
                ListUtils.add(this.outputs, this.cloneEntry(i));
            }
        }

        super.visit(filter);
    }

    @Override
    public void visit(DrawingGroup container)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Pushed before checkHasContent and popped in endVisit(DrawingGroup).
        this.pushMatrix(container.getResources());
        // Runs before the children so visit(GroupElement) sees this container's value.
        this.checkHasContent(container);
        super.visit(container);
    }

    /**
     * Like visit(ElementC): start, end and both control points are transformed once, then each
     * target gets its own offset curve; nothing happens when targets is empty.
     */
    @Override
    public void visit(CubicCurve bezier) throws IOException {
        if (this.targets.size() != 0) {
            Point2 start = this.transformPoint(bezier.getStartPoint());
            Point2 end = this.transformPoint(bezier.getEndPoint());
            Point2 p1 = this.transformPoint(bezier.getControl1());
            Point2 p2 = this.transformPoint(bezier.getControl2());

            for (int i = 0; i < this.targets.size(); ++i) {
                CubicCurve newcurve = new CubicCurve(this.offsetPoint(start, i),
                        this.offsetPoint(p1, i), this.offsetPoint(p2, i), this.offsetPoint(end, i));
                ((GroupElement) this.targets.get(i))
                        .add(newcurve);
            }

            super.visit(bezier);
        }
    }

    /**
     * The shape's matrix is pushed before applyScale so measureBounds sees it, and segments are
     * made with the shape's pen before its children fill them.
     */
    @Override
    public void visitEmbedded(AffineTransform placeObject)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        this.pushMatrix(placeObject.getMatrix());
        this.segments = new ArrayList();
        ListUtils.add(this.segments, new AffineTransform(placeObject.getPen()));
        if (this.layout.getCount() == 1) {
            ListUtils.add(this.segments, new AffineTransform(placeObject.getPen()));
        }

        this.applyScale(placeObject);
        super.visitEmbedded(placeObject);
    }

    /**
     * Moves target i into segment i; segments must have at least as many entries as targets, which
     * holds when both were sized by the same layout-count rule.
     */
    @Override
    public void endVisit(GroupElement group) {
        if (this.targets.size() != 0) {
            for (int i = 0; i < this.targets.size(); ++i) {
                ((AffineTransform) this.segments.get(i)).add((ChartElement) this.targets
                        .get(i));
            }

            super.visit(group);
        }
    }

    /**
     * Pops the shape's matrix first. Copies are emitted when the layout is not rotated, or when
     * the shape has a non-transparent brush or pen brush; filled shapes are recolored by brush,
     * shapes without a brush by pen. Segments that received no group are skipped.
     */
    @Override
    public void endVisit(AffineTransform placeObject) {
        this.popMatrix();
        if (this.segments.size() != 0) {
            if (!this.layout.isRotated() || placeObject.getBrush() != null && !placeObject
                    .getBrush().isTransparent() || placeObject
                    .getPen() != null && placeObject.getPen()
                    .getBrush() != null && !placeObject
                    .getPen().getBrush()
                    .isTransparent()) {
                for (int i = this.segments.size() - 1; i >= 0; --i) {
                    if (((AffineTransform) this.segments.get(i)).size() != 0) {
                        ListUtils.add(this.outputs, placeObject.getBrush() != null
                                ? this.cloneEntry(i)
                                : this.cloneEntryForReverse(i));
                    }
                }

            }
        }
    }

    @Override
    public void endVisit(DrawingGroup container)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        this.popMatrix();
        super.endVisit(container);
    }

    /**
     * Entry point. outputs is created fresh, so the returned list holds only this run's copies,
     * and the centering and base matrices are computed before accept because the callbacks read
     * them.
     */
    public ArrayList collectItems(DrawingGroup container)
            throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        if (container.getResources() != null) {
            this.pageMatrix = new AffineMatrix(container.getResources().getScaleX(),
                    container.getResources().getShearY(), container.getResources().getShearX(),
                    container.getResources().getScaleY(), 0.0F, 0.0F);
        }

        this.outputs = new ArrayList();
        this.computeTransform(container);
        container.accept(this);
        return this.outputs;
    }
}
