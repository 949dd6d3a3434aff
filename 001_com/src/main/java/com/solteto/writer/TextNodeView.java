package com.solteto.writer;

import app.chart.FloatSize;

/**
 * View over a shape element whose size can be refreshed from an attached content node when first
 * read.
 */
class TextNodeView extends NodeView
{
    //#region Fields
    private ContentNode pending;
    private FloatSize bounds = FloatSize.ZERO;
    private ShapeElement source;
    //#endregion

    //#region Constructors
    TextNodeView(ShapeElement source)
    {
        this.source = source;
        // Until a pending node is flushed, width and height come from the element's absolute
        // center.
        bounds = this.source.getAbsoluteCenter();
    }

    //#endregion

    //#region Properties
    @Override
    AbstractNode getSource()
    {
        return source;
    }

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
    String getTypeName()
    {
        return source.getNameLocal();
    }

    @Override
    boolean isCollapsed()
    {
        return source.isRoot();
    }

    @Override
    boolean isSpecial()
    {
        return source.isTypeSpecial();
    }

    @Override
    boolean isHidden()
    {
        return source.isTypeGroup();
    }

    @Override
    boolean isLocked()
    {
        return source.isLocked3();
    }

    /**
     * True for a shape with a story of its own (a text box's paragraphs), which ContentNode.collect
     * hands to the ElementPlacer to lay out.
     */
    @Override
    boolean isEmpty()
    {
        return source.hasChildNodes();
    }

    @Override
    boolean isVisible()
    {
        return source.isHeaderLayout();
    }

    @Override
    boolean isVirtual()
    {
        return false;
    }
    //#endregion

    //#region Methods
    /**
     * Only a node without linked neighbours is kept for later size updates.
     */
    @Override
    void attach(ContentNode child)
    {
        // A linked node is ignored, and any earlier pending node stays.
        if (child.getNext3() != null || child.getPrevious3() != null)
            ;
        else
            pending = child;
    }

    private void flushPending()
    {
        // The node is used only if it has a host; pending is cleared either way, so each attached
        // node is tried once.
        if (pending != null && pending.isBound())
        {
            ShapeContext layoutResult = AnnotationNode.createAppearance(pending);

            bounds = layoutResult.getBounds().getSize();
        }

        pending = null;
    }
    //#endregion
}
