package com.solteto.writer;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.FloatRect;
import app.chart.GroupElement;
import app.chart.SolidColorBrush;
import app.chart.Units;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/// <summary>
/// Exports path shapes into a drawing element.
/// </summary>
class DrawingExporter
{
    /// <summary>
    /// Computes indent depending on shape kind.
    /// </summary>
    private static float computeIndent(LineBox shapeLayout)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        BorderedRun bord = shapeLayout.asTextNode();
        // -Float.MAX_VALUE means "no indent". exportShape draws only when the result is >= 0, so
        // every rejected case below returns this value.
        float indent = -Float.MAX_VALUE;
        int shapeType = shapeLayout.getParams().getThemeStyle().getMaxDepth();

        // With mirrored pages, kind 5 is treated as kind 3 on odd lines and as kind 1 otherwise, so
        // odd lines take their indent from the border width.
        if (shapeType == 5 &&
            shapeLayout.getRoot().getMainLayout().hasPendingStyles().hasMirroredPages())
        {
            shapeType = bord.isOddLine() ? 3 : 1;
        }

        switch (shapeType)
        {
            case 3:
            {
                float width = Units.thousandthsToFloat(bord.getRight() - bord.getLeft());
                // A zero or negative width gives no indent, and no shape is drawn.
                if (width <= 0.0f)
                    indent = -Float.MAX_VALUE;
                else
                    indent = Units.thousandthsToFloat(bord.getLeft()) +
                        ((width <= 24) ? 12.0f : (width <= 72) ? (width / 2) : (width - 36.0f));
                break;
            }
            default:
            {
                float indentLeft = Units.thousandthsToFloat(bord.getFirstLine());
                // A zero or negative first-line indent gives no indent. Otherwise the same banding
                // applies, so 48 gives 24 and 100 gives 64.
                if (indentLeft <= 0.0f)
                    indent = -Float.MAX_VALUE;
                else
                    indent = (indentLeft <= 24) ? 12.0f : (indentLeft <= 72) ? (indentLeft / 2) : (indentLeft - 36.0f);
                break;
            }
        }

        return indent;
    }

    /// <summary>
    /// Recursively finds shape layouts and creates shapes for them.
    /// </summary>
    private static void exportChildren(LayoutContainer layout, PathRenderer renderer)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (layout != null)
        {
            // Flag 32 marks a shape layout. Any other sibling is cast to RowBox, so it must be
            // one.
            for (ElementNode start = layout.getStartExpr(); start != null; start = (ElementNode)start.getNext())
            {
                if (start.getFlags() == 32)
                    exportShape((LineBox)start, renderer);
                else
                {
                    // Descend into the child layouts of the container.
                    for (CellLayout row = ((RowBox)start).getFirstChild(); row != null; row = (CellLayout)row.getNext())
                        exportChildren(row, renderer);
                }
            }
        }
    }

    /// <summary>
    /// Creates new shape for path shape layout and adds it to renderer. 
    /// Recursively finds sub items in shape layout and adds them to corresponding shapes.
    /// </summary>
    private static void exportShape(LineBox shapeLayout, PathRenderer renderer)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        if (isVisible(shapeLayout))
        {
            float indent = computeIndent(shapeLayout);
            // A negative indent only skips the drawing. Nested content below is still exported.
            if (indent >= 0.0f)
            {
                ArgbColor color = renderer.getDocument().getThemeStyle().getDefaultStyle();

                AffineTransform transform = new AffineTransform();
                transform.setBrush(new SolidColorBrush(color));

                GroupElement group = new GroupElement();
                transform.addChild(group);
                group.setClosed(true);
                // The bar spans the line's whole extent (the next line starts there), converted as
                // computeIndent converts layout lengths.
                group.addRect(new FloatRect(indent, Units.sizeToPoints(shapeLayout.getBox()).getY(),
                    renderer.getDocument().getThemeStyle().getScale(), Units.thousandthsToFloat(shapeLayout.getNextHeight())));

                renderer.addShape((ChartElement)transform);
            }
        }

        // Nested content is exported whether or not a shape was drawn for this layout.
        for (InlineItem node = shapeLayout.getFirstNode(); node != null; node = node.getParentBox())
        {
            // Only nodes reporting 25604 are content nodes, and only anchored ones (wrap type not 0)
            // are exported again.
            if (node.hasNoStyle() == 25604)
            {
                ContentNode content = (ContentNode)node;

                // Export the nested line layout of the content node: the frame (a FrameNode, as
                // BoxRunWrapper holds them) whose children are the lines and tables.
                if (content.getBorderStart().getSideBorder().hasAnchor())
                {
                    BoxRunWrapper spans = content.createSpan(false);
                    if (spans != null)
                        exportChildren((FrameNode)spans.getFirstItem(), renderer);
                }
            }
        }
    }

    static void exportDocument(LineLayoutNode lineLayout, PathRenderer renderer)
        throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Nothing is exported unless the kind is enabled. The header box goes first, then the footer
        // box, then the boxes that follow.
        if (lineLayout.getContext().getParams().getThemeStyle().isEnabled())
        {
            exportChildren(lineLayout.getContext().getLeftBorder(), renderer);
            exportChildren(lineLayout.getContext().getRightBorder(), renderer);

            // Stops at the first box that belongs to a different context.
            for (LayoutBox layout = lineLayout.getContext().getFirstNodeBox(); layout != null && layout.getContainer() == lineLayout.getContext(); layout = layout.findNext())
                exportChildren(layout, renderer);
        }
    }

    /// <summary>
    /// Tells if the shape covers a node with valid content.
    /// </summary>
    private static boolean isVisible(LineBox pathLayout)
    {
        // Reports visible without scanning only when the layout starts a new run and the container
        // style has no first child.
        if (!pathLayout.startsNewRun() || !pathLayout.getContainer2().getStyle().hasNoFirstChild())
        {
            ListCursor cursor = createCursor(pathLayout);
            // The loop ends only at a revised node (isDecorated: a run with a deletion, insertion
            // or format change) or at getLastNode, so the last node must be reachable from the
            // cursor's start.
            while (true)
            {
                InlineItem node = (InlineItem)cursor.getCurrent();
                if (node.getContext() != null && node.getContext().isDecorated())
                    return true;

                if (node == pathLayout.getLastNode())
                {
                    return false;
                }

                cursor.moveNext();
            }
        }

        return true;
    }

    private static ListCursor createCursor(LineBox layout)
    {
        ListCursor cursor = layout.getOwnerNode().getCursor().copyCursor();

        cursor.moveTo(layout.getFirstNode());
        // Step back until a node that neither belongs to the shape nor is marked.
        while (cursor.movePrevious())
        {
            InlineItem node = (InlineItem)cursor.getCurrent();
            if (node.getBlockBox() != layout && !node.isMarked())
            {
                cursor.moveNext();
                break;
            }
        }

        // If stepping back passed the start of the list, the cursor is put on the first element.
        if (cursor.isOffEnd())
            cursor.moveFirst();

        return cursor;
    }
}
