package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.ArgbColor;
import app.chart.FloatRect;
import app.chart.HslColor;
import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ItemList;
import app.chart.Units;

/// <summary>
/// Layout node with a color and a lighter shade of it.
/// </summary>
class LayoutLine extends LayoutNode6
{
    /**
     * Each instance has its own default color object, and the constructor stores it as the current
     * color.
     */
    private ArgbColor defaultColor = new ArgbColor(255, 255, 0, 0);
    private ArgbColor color;
    private ArgbColor shade;

    /// <summary>
    /// Initializes a new instance with the default color.
    /// </summary>
    LayoutLine(DefaultLayoutSettings settings)
    {
        super(settings);
        setColor(defaultColor);
    }

    /// <summary>
    /// Sets the color and derives the shade from it: lightness doubled, at most 0.92.
    /// </summary>
    void setColor(ArgbColor sourceColor)
    {
        // The given object itself is kept, and the shade is recomputed on every call, so color and
        // shade always match.
        this.color = sourceColor;

        HslColor hsl = new HslColor(this.color);
        // Doubling lightness gives, for example, 0.3 → 0.6 and 0.5 → 1.0, which is then clamped to
        // 0.92. A lightness of 0 stays 0.
        hsl.setLightness(hsl.getLightness() * 2);
        if (hsl.getLightness() > 0.92f)
            hsl.setLightness(0.92f);

        this.shade = hsl.toRgb();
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

        LayoutNode6 nextLayout;
        // The next sibling is read from the wrapper just laid out. A node whose flags equal 32
        // becomes a LineNode; every other node becomes a TableNode.
        for (LayoutElement next = ((DefaultLayoutSettings)this.node).getNextSibling(); next != null; next = nextLayout.next)
        {
            if (next.getFlags() == 32)
                nextLayout = new LineNode(next);
            else
                nextLayout = new TableNode(next);
            nextLayout.layout(visitor);
        }

        visitor.leave(this);
    }

    /// <summary>
    /// Gets the Shade.
    /// </summary>
    ArgbColor getShade()
    {
        return this.shade;
    }

    /// <summary>
    /// Gets the Color.
    /// </summary>
    ArgbColor getColor()
    {
        return this.color;
    }

    /// <summary>
    /// Creates the paint segments for this instance.
    /// </summary>
    ItemList computeSegments()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        ItemList intRects = new ItemList();
        // The container must be a DrawingPart whose root part is a SpanComment; otherwise the casts
        // throw ClassCastException.
        SpanComment drawingElement = (SpanComment)((DrawingPart) this.node.getDelegate()).getRootPart();
        InlineItem box = drawingElement.syncTable();
        if (box != null)
        {
            // When the range starts on an earlier page, the walk starts instead from the first
            // node of the first text line of the mark's page (its first column).
            if (box.asTextNode() != drawingElement.asTextNode())
                box = drawingElement.asTextNode().getFirstNode().findTextNode().getFirstNode();
            InlineItem layoutViewBox = drawingElement.hasInlineContent();
            for (LineBox run = box.getBlockBox(); run != null; run = run.getFollowingBox())
            {
                // Runs whose last node has a hasNoStyle() value of 21586 or 21595 get no
                // rectangle, but they still count toward the stop test below.
                if (run.getLastNode().hasNoStyle() != 21586 && run.getLastNode().hasNoStyle() != 21595)
                {
                    // The first run starts at the box itself, and the run holding layoutViewBox
                    // ends at it. Other runs span from their first node to their last.
                    InlineItem layoutCharBox = run != box.getParent() ? run.getFirstNode() : box;
                    InlineItem layoutEntityBox = run != layoutViewBox.getParent() ? run.getLastNode() : layoutViewBox;
                    // Each rectangle takes x from the start element, y and height from its parent
                    // line, and width from the start's left edge to the end's right edge.
                    intRects.add(Units.insetsToPoints(new IntRect(layoutCharBox.getMarginBox().getX(), layoutCharBox.getParent().getMarginBox().getY(), layoutEntityBox.getRight() - layoutCharBox.getLeft(), layoutCharBox.getParent().getBottom())));
                }
                // The walk ends after the run that contains layoutViewBox; otherwise it follows
                // the whole chain.
                if (run != layoutViewBox.getParent())
                    continue;
                else
                    break;
            }
            return intRects;
        }
        else
        {
            // With no synced box, a single rectangle covers the drawing element's own width on its
            // parent line.
            IntPoint drawingPoint = drawingElement.getMarginBox();
            intRects.setCapacity(1);
            intRects.add(Units.insetsToPoints(new IntRect(drawingPoint.getX(), drawingElement.getParent().getMarginBox().getY(), drawingElement.getRight(), drawingElement.getParent().getBottom())));
            return intRects;
        }
    }

    /// <summary>
    /// Returns the extent of the visual element.
    /// </summary>
    @Override
    FloatRect getBounds()
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, 
             NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, 
             NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        Units.thousandthsToFloat(DefaultLayoutSettings.paddingSmall);
        return new FloatRect(0.0f, 0.0f, this.getWidth(), this.getHeight());
    }
}
