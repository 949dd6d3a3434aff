/*
 * Sizes a graphic frame, starting from the shape's own x and y as width and height. On the first
 * getX or getY after attach, it recomputes the size from the attached node's appearance, but only
 * if that node is bound. The pending node is cleared after one flush whether or not it was bound,
 * so each attach triggers at most one recomputation.
 */
package com.solteto.writer;

import app.chart.FloatSize;

class ShapeNodeView extends NodeView
{
    //#region Fields
    private ContentNode pending;
    private FloatSize bounds = FloatSize.ZERO;
    private GraphicFrame shape;
    //#endregion

    //#region Constructors
    ShapeNodeView(GraphicFrame shape)
    {
        this.shape = shape;
        bounds = new FloatSize((float) shape.getX(), (float) shape.getY());
    }

    //#endregion

    //#region Properties
    @Override
    double getX()
    {
        flushPending();

        return bounds.getWidth();
    }

    @Override
    double getY()
    {
        flushPending();

        return bounds.getHeight();
    }

    @Override
    AbstractNode getSource()
    {
        return shape;
    }

    @Override
    boolean isCollapsed()
    {
        // Collapsed only when the shape's page index is 0.
        return shape.getProperties().getPageIndex() == 0;
    }

    @Override
    boolean isHidden()
    {
        return false;
    }

    @Override
    boolean isLocked()
    {
        return false;
    }

    @Override
    boolean isEmpty()
    {
        return false;
    }

    @Override
    boolean isVisible()
    {
        return false;
    }

    @Override
    boolean isVirtual()
    {
        return true;
    }

    @Override
    String getTypeName()
    {
        return shape.getTitle();
    }
    //#endregion

    //#region Methods
    @Override
    void attach(ContentNode child)
    {
        pending = child;
    }

    private void flushPending()
    {
        // An unbound node is dropped without updating the size.
        if (pending != null && pending.isBound())
        {
            ShapeContext layoutResult = AnnotationNode.createAppearance(pending);

            bounds = layoutResult.getBounds().getSize();
        }

        pending = null;
    }
    //#endregion
}
