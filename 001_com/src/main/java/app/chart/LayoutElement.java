package app.chart;

/**
 * An outline entry of a fixed page: the heading's title and level, the point its link goes to
 * and the area the heading covers.
 */
public class LayoutElement extends ChartElement {
    private String title;
    private int depth;
    private Point2 anchor;
    private FloatRect bounds;

    public LayoutElement(String title, int depth, Point2 anchor, FloatRect bounds) {
        this.title = title;
        this.depth = depth;
        this.anchor = anchor;
        this.bounds = bounds;
    }

    public String getTitle() {
        return this.title;
    }

    public int getDepth() {
        return this.depth;
    }

    public Point2 getAnchor() {
        return this.anchor;
    }

    public FloatRect getBounds() {
        return this.bounds;
    }

    @Override
    public void accept(SwfVisitor visitor) {
        visitor.visit(this);
    }
}
