/*
 * Walks a drawing tree and builds a copy in which every shape becomes an outline drawn with a red
 * pen of the given width, filled black when the original had a brush. Each image element becomes a
 * filled rectangle of its bounds. A stack of groups mirrors the nesting: visiting a group pushes
 * an emptied copy, and endVisit pops it.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class ShapePathBuilder extends SwfVisitor
{
    private ObjectStack stack;
    private float width;

    private ShapePathBuilder(float width)
    {
        this.stack = new ObjectStack();
        this.stack.push(new DrawingGroup());
        this.width = width;
    }

    public static DrawingGroup buildPath(ChartElement shape, float width) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ShapePathBuilder builder = new ShapePathBuilder(width);
        shape.accept(builder);
        // Once visits and endVisits balance, the constructor's root group is on top and holds the
        // whole copy.
        DrawingGroup result = builder.currentState();
        return result;
    }

    private void popState()
    {
        this.stack.pop();
    }

    private void emitShape(AffineTransform shape, boolean filled)
    {
        if (filled)
        {
            shape.setBrush(new SolidColorBrush(ArgbColor.BLACK));
        }

        shape.setPen(new Pen(ArgbColor.RED, this.width));
        shape.getPen().setLineJoin(2);
        // Inserting at the front puts each new item before those already added, so siblings end up
        // in reverse visiting order.
        this.currentState().insert(0, shape);
    }

    private DrawingGroup currentState()
    {
        return (DrawingGroup)this.stack.peek();
    }

    @Override
    public void visitEmbedded(AffineTransform shape)
    {
        AffineTransform copy = (AffineTransform)shape.copy();
        boolean filled = copy.getBrush() != null;
        this.emitShape(copy, filled);
    }

    @Override
    public void visit(ElementFilter element)
    {
        AffineTransform shape = AffineTransform.fromRect(element.getBounds());
        this.emitShape(shape, true);
    }

    private void pushState(DrawingGroup group)
    {
        this.currentState().insert(0, group);
        this.stack.push(group);
    }

    @Override
    public void endVisit(DrawingGroup group)
    {
        this.popState();
    }

    @Override
    public void visit(DrawingGroup group)
    {
        if (group.getOwner() != null)
        {
            // The owner shape goes into the enclosing group as an unfilled outline, ahead of the
            // group's own copy.
            this.emitShape((AffineTransform)group.getOwner().copy(), false);
        }

        DrawingGroup copy = (DrawingGroup)group.copy();
        copy.clear();
        this.pushState(copy);
    }
}
