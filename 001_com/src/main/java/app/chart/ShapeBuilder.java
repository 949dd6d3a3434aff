package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds named geometry parts and a guide registry, which is sized to the context before each
 * render.
 */
class ShapeBuilder {
    private String name;
    private ArrayList parts = new ArrayList();
    private GuideRegistry matrix = new GuideRegistry();

    /**
     * Only ElementC children move. Point 0 is shifted by (dx, dy) and point 1 by the last pair;
     * both pairs are added as offsets.
     */
    private void movePoint(GroupElement group, int index, float dx, float dy, float newX, float newY) {
        ChartElement element = group.get(index);
        if (element instanceof ElementC) {
            ElementC point = (ElementC) element;
            offsetPoint(point.getPoints(), 0, dx, dy);
            offsetPoint(point.getPoints(), 1, newX, newY);
        }
    }

    // For a stroked "rect", shifts the first three outline segments by half the stroke width.
    private void applyRectGeometry(DrawingGroup state, ShapeGeometry context) {
        // Applies only when the geometry draws its stroke outside (pictures set it through
        // setFlipped), the name is exactly "rect", and there is one shape with a stroke holding
        // one three-segment group.
        if (context.isFlipped() && "rect".equals(getName()) && state.size() == 1) {
            AffineTransform shape = (AffineTransform) state.get(0);
            if (shape.size() == 1 && shape.getPen() != null) {
                GroupElement group = (GroupElement) shape.get(0);
                if (group.size() == 3) {
                    // For a stroke width of 4 this is 2, so segment 0 runs from start (-2, -2) to
                    // end (+2, -2) relative to its old points.
                    float boundsW = shape.getPen().getWidth() / 2.0f;
                    movePoint(group, 0, -boundsW, -boundsW, boundsW, -boundsW);
                    movePoint(group, 1, boundsW, -boundsW, boundsW, boundsW);
                    movePoint(group, 2, boundsW, boundsW, -boundsW, boundsW);
                }
            }
        }
    }

    private void offsetPoint(PointArray points, int index, float dx, float dy) {
        Point2 point = points.get(index);
        points.set(index, new Point2(point.getX() + dx, point.getY() + dy));
    }

    AffineTransform render(ShapeGeometry context) {
        // Guides are sized to the shape's width and height (w and h) before any part reads them.
        getMatrix().initialize(context.getBaseWidth(), context.getBaseHeight());
        AffineTransform shape = new AffineTransform();
        Iterator it = getParts().iterator();
        while (it.hasNext()) {
            ((ShapePath) it.next()).writeTo(shape, context);
        }
        // A shape that no part wrote into yields null, not an empty transform.
        if (shape.size() == 0) {
            return null;
        }
        return shape;
    }

    public GuideRegistry getMatrix() {
        return this.matrix;
    }

    void addPart(ShapePath part) {
        // Null parts are dropped silently.
        if (part != null) {
            ListUtils.add(this.parts, part);
        }
    }

    public void setName(String value) {
        this.name = value;
    }

    DrawingGroup renderGroup(ShapeGeometry context) {
        getMatrix().initialize(context.getBaseWidth(), context.getBaseHeight());
        DrawingGroup state = new DrawingGroup();
        Iterator it = getParts().iterator();
        while (it.hasNext()) {
            AffineTransform part = ((ShapePath) it.next()).buildShape(context);
            if (part != null) {
                state.add((ChartElement) part);
            }
        }
        applyRectGeometry(state, context);
        return state;
    }

    public String getName() {
        // A null name reads as an empty string.
        return this.name == null ? "" : this.name;
    }

    ArrayList getParts() {
        return this.parts;
    }
}
