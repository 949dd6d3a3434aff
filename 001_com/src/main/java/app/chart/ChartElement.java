package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Base of the drawing tree: groups (DrawingGroup), paths (AffineTransform), their figures
 * (GroupElement) and segments, text and images. A node knows the group that holds it and the
 * clip path that cuts it, and takes visitors through accept.
 */
public abstract class ChartElement implements Cloneable {

    private ElementGroup parent;
    private AffineTransform owner;

    /**
     * Hands this node to the visitor. Node kinds that the visitor has no handler for have nothing
     * to report, so the base does nothing.
     */
    public void accept(SwfVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
    }

    public ElementGroup getParent() {
        return this.parent;
    }

    public void setParent(ElementGroup parent) {
        this.parent = parent;
    }

    /**
     * The clip path that cuts this node, or null when it is not clipped.
     */
    public AffineTransform getOwner() {
        return this.owner;
    }

    public void setOwner(AffineTransform clipPath) {
        this.owner = clipPath;
    }

    /**
     * Maps the node's own points through the matrix. Segments and figures override this; a node
     * without points of its own keeps them.
     */
    public void transform(AffineMatrix matrix) {
    }

    /**
     * A field-by-field copy; groups and paths override it to copy what they hold.
     */
    public ChartElement copy() {
        return (ChartElement) cloneNode();
    }

    public ChartElement duplicate() {
        return copy();
    }

    protected Object cloneNode() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
