package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Visitor that turns a shape tree into outlines: each shape becomes a red pen of the given width,
 * filled black where the source had a fill. Groups are copied and nested through a stack whose
 * bottom is the returned root.
 */
class ShapePathBuilder extends XmlReader2
{
    private ObjectStack stack;
    private float width;

    private ShapePathBuilder(float width)
    {
        this.stack = new ObjectStack();
        this.stack.push(new RenderResult());
        this.width = width;
    }

    public static RenderResult buildPath(Shape shape, float width) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ShapePathBuilder builder = new ShapePathBuilder(width);
        shape.accept(builder);
        RenderResult result = builder.currentState();
        return result;
    }

    private void popState()
    {
        this.stack.pop();
    }

    private void emitShape(ColorSpace shape, boolean filled)
    {
        if (filled)
        {
            shape.setFill(new SessionMessage(Color2.BLACK));
        }

        shape.setPen(new BrushStyle(Color2.RED, this.width));
        shape.getStyle().setMode(2);
        // Inserting at 0 puts each emitted shape before the earlier ones, reversing visit order.
        this.currentState().insert(0, shape);
    }

    private RenderResult currentState()
    {
        return (RenderResult)this.stack.peek();
    }

    @Override
    public void visitEmbedded(ColorSpace shape)
    {
        ColorSpace copy = (ColorSpace)shape.copy();
        boolean filled = copy.getFill() != null;
        this.emitShape(copy, filled);
    }

    @Override
    public void visit(ElementFilter element)
    {
        ColorSpace shape = ColorSpace.ofBounds(element.getBounds());
        this.emitShape(shape, true);
    }

    private void pushState(RenderResult group)
    {
        // The copy is attached to the current group before it becomes current, so the pop in
        // endVisit returns to its parent.
        this.currentState().insert(0, group);
        this.stack.push(group);
    }

    @Override
    public void endVisit(RenderResult group)
    {
        this.popState();
    }

    @Override
    public void visit(RenderResult group)
    {
        if (group.getTransform() != null)
        {
            this.emitShape((ColorSpace)group.getTransform().getShape(), false);
        }

        RenderResult copy = (RenderResult)group.copy();
        copy.reset();
        this.pushState(copy);
    }
}
