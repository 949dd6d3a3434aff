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
import app.chart.Units;

/// <summary>
/// Layout node for the border of a cell.
/// </summary>
final class CellBorderLayout extends LayoutNode6
{
    private int level;

    /// <summary>
    /// Computes the bounds of the cell relative to its owner.
    /// </summary>
    static FloatRect computeBounds(CellLayout cell) 
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The result is the default bounds shifted by the cell position plus the owner's view
        // origin.
        FloatRect box = LayoutMetrics.createDefaultBounds(cell);
        BoxNode layoutView = new BoxNode(cell.getOwner2());
        float x = Units.thousandthsToFloat(cell.getLeft()) + layoutView.getX();
        float top = Units.thousandthsToFloat(cell.getTop());
        float y = layoutView.getY() + top;
        return new FloatRect(x + box.getX(), y + box.getY(), box.getWidth(), box.getHeight());
    }

    /// <summary>
    /// Returns the given value, or when it is null the border of the specified edge.
    /// </summary>
    static BorderAttributes resolveValue(CellLayout cell, int edge, BorderAttributes value)
        throws IOException
    {
        LayoutNode tableRowStyle = cell.getStyle();
        BorderAttributes borders;
        if (value == null)
        {
            EdgeSet borderEdges = tableRowStyle.getStyle().getEdges();
            // Edges 3 and 0 are resolved against the cell; other edges are read directly from the
            // style. A non-null value is returned unchanged.
            if (edge == 3 || edge == 0)
                borders = LayoutFactory.buildSpacing(cell.getStyle().getStyle().getEdges().resolveEdge(edge, cell));
            else
                borders = LayoutFactory.buildSpacing(borderEdges.getEdge(edge));
        }
        else
            borders = value;
        return borders;
    }

    /// <summary>
    /// Initializes the specified cell.
    /// </summary>
    CellBorderLayout(CellLayout cell)
    {
        super(cell);
        // Level starts at 0, and initLevel leaves it at 0 for edge kinds outside 0 to 3.
        this.level = 0;
        this.initLevel();
    }

    /// <summary>
    /// Initializes the layout for a cell, shifted relative to the owner of the other cell.
    /// </summary>
    CellBorderLayout(CellLayout cellLayout, CellLayout cell)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        super(cellLayout);
        // Level 4 marks this shifted copy: isExpanded is true for it and isInRange is false.
        this.level = 4;
        // Shifts by the gap between the other cell's owner and this node's parent. For example,
        // lefts 5000 and 2000 reduce x by the converted 3000.
        this.setX(this.getX() - Units.thousandthsToFloat(cell.getOwner2().getLeft() - this.node.getParent().getLeft()));
        this.setY(this.getY() - Units.thousandthsToFloat(cell.getOwner2().getTop() - this.node.getParent().getTop()));
    }

    /// <summary>
    /// Initializes level for the current instance.
    /// </summary>
    private void initLevel()
    {
        switch (this.getSource().getStyle().getEdgeKind())
        {
            case 0:
                this.level = 1;
                break;
            case 1:
                // Kind 1 gives level 1 when the parent is first, otherwise 2. Kind 2 gives level 3
                // when the parent is first, otherwise 2.
                this.level = !this.getSource().getParent().isFirstInParent() ? 2 : 1;
                break;
            case 2:
                this.level = this.getSource().getParent().isFirstInParent() ? 3 : 2;
                break;
            case 3:
                this.level = 3;
                break;
        }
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
        visitor.visit(this);
        // Only levels 1 and 4 lay out the child chain and the runs; other levels visit just this
        // node.
        if (this.isExpanded())
        {
            this.layoutChain(visitor, this.getSource().getNextSibling());
            this.layoutRuns(visitor, this.getSource().leftListOrCreate(false));
        }
        visitor.leave(this);
    }

    /// <summary>
    /// Gets a value indicating whether this border is visible.
    /// </summary>
    boolean isVisible()
    {
        return this.getSource().getStyle().isInlineLayout();
    }

    /// <summary>
    /// Gets the fill and line color of the pattern in use.
    /// </summary>
    Style getMetrics()
        throws IOException
    {
        Shading shading = this.getSource().getStyle().getStyle().getFill();
        Style metrics = new Style();
        metrics.setLineColor(shading.getFillColor());
        metrics.setFillColor(shading.getPatternColor());
        metrics.setFlagsValue(shading.getPattern());
        return metrics;
    }

    /// <summary>
    /// Gets the padded box.
    /// </summary>
    FloatRect getPaddedBounds()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        FloatRect insetBounds = LayoutMetrics.createInsetBounds(this.getSource(), true);
        return new FloatRect(insetBounds.getX() + this.getX(), insetBounds.getY() + this.getY(), insetBounds.getWidth(), insetBounds.getHeight());
    }

    CellLayout getSource()
    {
        return (CellLayout) this.node;
    }

    /// <summary>
    /// Gets the border box: the inset bounds grown by one point on each side.
    /// </summary>
    @Override
    FloatRect getBounds()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        FloatRect insetBounds = LayoutMetrics.createInsetBounds(this.getSource(), true);
        // Grows by one on every side, for example inset (10, 10, 100, 50) → (9, 9, 102, 52).
        return new FloatRect(insetBounds.getX() - 1f, insetBounds.getY() - 1f, insetBounds.getWidth() + 2f, insetBounds.getHeight() + 2f);
    }

    /// <summary>
    /// Gets the border level.
    /// </summary>
    int getLevel()
    {
        return this.level;
    }

    /// <summary>
    /// Gets a value indicating whether this instance is expanded.
    /// Returns <c>true</c> if this instance is expanded; otherwise, <c>false</c>.
    /// </summary>
    boolean isExpanded()
    {
        // Levels 0, 2 and 3 are not expanded.
        return this.getLevel() == 1 || this.getLevel() == 4;
    }

    /// <summary>
    /// Value indicating whether the level is 1, 2 or 3.
    /// </summary>
    boolean isInRange()
    {
        boolean flag;
        switch (this.getLevel())
        {
            case 1:
            case 2:
            case 3:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }

        return flag;
    }
}
