package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Scales the geometry of a group in place: every path's points, and with enabled set its pen
 * widths too. With recursive set, nested groups are walked and their offsets scale with their
 * content; without it, each child group of the top one takes the scale in its own matrix. The top
 * group's own matrix is left to the caller.
 */
public class OutlineTransform extends SwfVisitor {
    private AffineMatrix matrix = new AffineMatrix();
    private float outlineScale = 1.0f;
    private boolean enabled;
    private boolean recursive;
    private int depth;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public float getOutlineScale() {
        return this.outlineScale;
    }

    public void scale(DrawingGroup group, float factor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.outlineScale = factor;
        this.matrix = new AffineMatrix();
        this.matrix.scale(factor, factor);
        this.depth = 0;
        group.accept(this);
    }

    // Scales by numerator / denominator, for example EMU to points with a denominator of 12700.
    public void apply(DrawingGroup group, int denominator, int numerator) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.scale(group, (float) numerator / denominator);
    }

    // The bounds after the last scale.
    public FloatRect apply(FloatRect bounds) {
        return this.matrix.transformRectangle(bounds);
    }

    public void apply(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        path.transform(this.matrix);
        if (path.getMatrix() != null) {
            path.setMatrix(this.scaleOffsets(path.getMatrix()));
        }
        if (this.enabled && path.getPen() != null) {
            path.getPen().setWidth(path.getPen().getWidth() * this.outlineScale);
        }
    }

    private boolean isInScope() {
        return this.depth <= 1 || this.recursive;
    }

    @Override
    public void visit(DrawingGroup group) {
        this.depth++;
        if (this.depth > 1 && this.recursive && group.getResources() != null) {
            group.setResources(this.scaleOffsets(group.getResources()));
        } else if (this.depth == 2 && !this.recursive) {
            // Not walked into: a child group takes the scale in its matrix (a picture's image sits
            // in groups below the top one, PictureBuilder.wrapWithTransform).
            AffineMatrix m = group.getResources() != null ? group.getResources() : new AffineMatrix();
            float s = this.outlineScale;
            group.setResources(new AffineMatrix(m.getScaleX() * s, m.getShearY() * s, m.getShearX() * s,
                    m.getScaleY() * s, m.getTranslateX() * s, m.getTranslateY() * s));
        }
    }

    // With the content scaled, a matrix keeps its place by scaling its offset alone.
    private AffineMatrix scaleOffsets(AffineMatrix m) {
        return new AffineMatrix(m.getScaleX(), m.getShearY(), m.getShearX(), m.getScaleY(),
                m.getTranslateX() * this.outlineScale, m.getTranslateY() * this.outlineScale);
    }

    @Override
    public void endVisit(DrawingGroup group) {
        this.depth--;
    }

    @Override
    public void visitEmbedded(AffineTransform path) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (this.isInScope()) {
            this.apply(path);
        }
    }
}
