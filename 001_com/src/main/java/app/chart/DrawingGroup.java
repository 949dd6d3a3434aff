package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A group of drawing elements with its own state: the matrix that maps its children into the
 * parent (getResources), an optional clip path (getTransform) and an optional hyperlink
 * (getClipping). Visitors get visit(DrawingGroup), then the children, then endVisit.
 */
public class DrawingGroup extends ElementGroup {

    private AffineMatrix resources;
    private Hyperlink clipping;

    @Override
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        visitor.visit(this);
        super.accept(visitor);
        visitor.endVisit(this);
    }

    /**
     * The matrix and the clip path are copied along with the children; the hyperlink is shared.
     */
    @Override
    public DrawingGroup copy() {
        DrawingGroup result = (DrawingGroup) super.copy();
        if (this.resources != null) {
            result.resources = this.resources.copy();
        }
        if (getOwner() != null) {
            result.setOwner(getOwner().copy());
        }
        return result;
    }

    @Override
    public DrawingGroup duplicate() {
        return copy();
    }

    public AffineMatrix getResources() {
        return this.resources;
    }

    public void setResources(AffineMatrix resources) {
        this.resources = resources;
    }

    public Hyperlink getClipping() {
        return this.clipping;
    }

    public void setClipping(Hyperlink link) {
        this.clipping = link;
    }

    /**
     * Number of groups above this one; 0 for the root.
     */
    public int getDepth() {
        int depth = 0;
        for (ElementGroup group = getParent(); group != null; group = group.getParent()) {
            depth++;
        }
        return depth;
    }

    /**
     * Replaces the children with the given elements.
     */
    public void setClipping(ArrayList elements) {
        clear();
        addAll(elements);
    }
}
