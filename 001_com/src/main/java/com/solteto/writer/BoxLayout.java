package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.FloatRect;
import app.chart.IntPoint;
import app.chart.Units;

/// <summary>
/// Lays out a box and the chains of positioned nodes attached to it.
/// </summary>
class BoxLayout extends LayoutNode6
{
    private IntPoint offset = IntPoint.ZERO;
    private float top;

     /// <summary>
    /// Lays out a positioned node's body and then the node itself, each followed by the chain of its children; a childless node is skipped.
    /// </summary>
    private static void layoutChildren(LayoutNodeVisitor visitor, PositionedNode sourceNode)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A null node ends the recursion. A childless node (a note area whose notes were all
        // moved or deleted, as EndnotePlacer tests with isChildless) skips itself, its body (the
        // separator) and all of its children.
        if (sourceNode == null || sourceNode.isChildless())
            return;
        // The body is moved to the node's position before it is visited, so its children are laid
        // out at that place.
        sourceNode.getBodyNode().setLeft(sourceNode.getLeft());
        sourceNode.getBodyNode().setTop(sourceNode.getTop());
        
        LayoutNode6 layoutNode = new LayoutNode6(sourceNode.getBodyNode());
        visitor.visit(layoutNode);
        BoxLayout.layoutChain(visitor, sourceNode.getBodyNode().getNextSibling());
        visitor.leave(layoutNode);
        layoutNode = new LayoutNode6(sourceNode);
        // The node itself is placed below its body: y grows by the body's bottom, converted from
        // thousandths.
        layoutNode.setY(layoutNode.getY() + Units.thousandthsToFloat(sourceNode.getBodyNode().getBottom()));
        visitor.visit(layoutNode);
        BoxLayout.layoutChain(visitor, sourceNode.getNextSibling());
        visitor.leave(layoutNode);
    }

    private float offsetFor(int amount)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Right edge of this box plus the converted amount.
        return this.getX() + this.getWidth() + Units.thousandthsToFloat(amount);
    }

    /// <summary>
    /// Gets the x.
    /// </summary>
    @Override
    float getX()
    {
        // X is measured from the offset. For example, left 9000 with offset x 2000 converts 7000.
        return Units.thousandthsToFloat(this.node.getLeft() - this.offset.getX());
    }

    /// <summary>
    /// Gets the y.
    /// </summary>
    @Override
    float getY()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        return Units.thousandthsToFloat(this.node.getTop() - this.offset.getY());
    }

    /// <summary>
    /// Initializes a new instance with the offset and height of the separator line.
    /// </summary>
    BoxLayout(LayoutElement node, IntPoint offset, float top)
    {
        super(node);
        this.offset = offset;
        this.top = top;
    }

    /// <summary>
    /// Applies layout to the specified LayoutNodeVisitor start.
    /// </summary>
    @Override
    void layout(LayoutNodeVisitor visitor)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        LayoutBox source = (LayoutBox)this.node;
        visitor.visit(this);

        // Order is fixed: the first-child chain, then the before node, then the after node.
        BoxLayout.layoutChain(visitor, source.getNextSibling());
        BoxLayout.layoutChildren(visitor, source.getTopListener());
        BoxLayout.layoutChildren(visitor, source.getBottomListener());

        visitor.leave(this);
    }

    private float reverseOffset(int amount)
    {
        // Left edge of this box minus the converted amount.
        return this.getX() - Units.thousandthsToFloat(amount);
    }

    /**
     Returns the rectangle of the separator line, or an empty rectangle when no line is drawn.
    */
    FloatRect getBox() 
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        LayoutBox box = (LayoutBox)this.node;
        // A line is drawn only between columns that are not last and not empty (as createGuide in
        // LayoutBox tests), and only when line-between is set. It sits half the column spacing
        // past the right edge, or before the
        // left edge; for spacing 720 that is 360. The line is 1 wide and "top" high.
        return !box.isFirstInGroup() && !box.isChildless() && box.getLayout().getSectionFormat().isItalic() ? new FloatRect((!box.isRoot() ? this.offsetFor(box.getLayout().getSectionFormat().getTabStops()[box.indexInGroup()] / 2) : this.reverseOffset(box.getLayout().getSectionFormat().getTabStops()[box.indexInGroup()] / 2)), 0.0f, 1f, this.top) : FloatRect.EMPTY;
    }
}
