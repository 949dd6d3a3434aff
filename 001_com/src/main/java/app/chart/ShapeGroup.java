/*
 * Group node in a parsed diagram tree that builds a drawing group from its children. The drawing
 * starts with a transparent rectangle covering the layout size, followed by each child's built
 * shape in insertion order.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

class ShapeGroup extends ShapeTreeNode {
    private ArrayList children = new ArrayList();
    private Transform2D style;

    ShapeGroup() {
    }

    /**
     * The layout width and height are converted from points to rounded EMU, so the rectangle spans
     * the whole area even where no child draws.
     */
    private static void addBackground(DrawingGroup group, FloatSize size) {
        AffineTransform shape = AffineTransform.fromRect(new FloatRect(0.0f, 0.0f, Units.pointsToEmuRounded(size.getWidth()), Units.pointsToEmuRounded(size.getHeight())));
        shape.setBrush(new SolidColorBrush(ArgbColor.TRANSPARENT));
        group.add((ChartElement) shape);
    }

    @Override
    public ChartElement buildShape(ShapeBuildContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        DrawingGroup group = new DrawingGroup();
        addBackground(group, context.getLayout());
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            group.add(((ShapeTreeNode) it.next()).buildShape(context));
        }
        // Leaves the two part scopes that reading the diagram entered (data, then drawing).
        context.getOwner().getRoot().popScope();
        context.getOwner().getRoot().popScope();
        return group;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    @Override
    public Transform2D getTextStyle() {
        if (this.style == null) {
            this.style = new Transform2D();
        }
        return this.style;
    }

    void addChild(ShapeTreeNode value) {
        ListUtils.add(this.children, value);
    }
}
