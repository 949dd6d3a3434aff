/*
 * Lays out the content of boxed shapes in two phases. render looks up the content node collected
 * for a shape and measures the node's span chain, either through a BoxMeasurer or from the default
 * node. It then measures the children of the inline frame into width and height and returns a
 * five-slot handle. applyLayout later takes that handle, sizes and offsets the frame, re-aligns
 * line and row children when the width changed, and builds the drawing group. The width, height,
 * state and align mode fields carry values between these calls and the caller's setters.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class ElementPlacer implements LayoutHandler
{
    /**
     * Collects the shape-to-node map once. hasChildren is true when the root is linked to a next
     * or previous node, that is, when it is part of a chain.
     */
    public ElementPlacer(ContentNode root)
    {
        boxes = new HashMap();
        state = new DocumentSettings2();
        ContentNode.collect(root, boxes);
        this.root = root;
        hasChildren = root.getNext3() != null || root.getPrevious3() != null;
    }

    /**
     * A preset width of 0 means the node's box width is used. Align mode 0 keeps the larger of the
     * preset and box heights, mode 2 takes the box height, and any other mode keeps the preset
     * height; for example, a preset of 50 and a box of 80 give 80 in mode 0.
     */
    private app.chart.FloatSize measureLayout(ContainerElement node)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        app.chart.FloatRect nodeBox = boxRect((LayoutElement) node);
        float w = this.width;
        float h = this.height;
        if (0.0F == this.width)
        {
            w = nodeBox.getWidth();
        }

        switch (this.alignMode)
        {
            case 0:
                h = Math.max(h, nodeBox.getHeight());
                break;

            case 2:
                h = nodeBox.getHeight();
                break;
        }

        return new app.chart.FloatSize(w, h);
    }

    /**
     * Combines the box with its end margins as integer insets and converts them to points.
     */
    private static app.chart.FloatRect boxRect(LayoutElement box)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        app.chart.IntRect boxRect = new app.chart.IntRect(box.getBox(),
                box.getEndMargins());
        return app.chart.Units.insetsToPoints(boxRect);
    }

    // Opaque layout handle: shape, node, span, box context, default node.
    private static Object wrapOpaque(Shape box, ContentNode node, BoxRunWrapper r, FrameNode bc, ContainerElement defaultNode)
    {
        Object[] opaque = new Object[5];
        opaque[0] = box;
        opaque[1] = node;
        opaque[2] = r;
        opaque[3] = bc;
        opaque[4] = defaultNode;
        return opaque;
    }

    /**
     * Takes the bounding box of all children in thousandths by tracking the smallest left and top
     * and the largest left plus width and top plus bottom, then stores the span as width and
     * height.
     */
    private void measureChildren(FrameNode bc)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException,
            InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException
    {
        LayoutElement child = bc.getFirstNode();
        int left = Integer.MAX_VALUE;
        int right = -2147483648;
        int top = Integer.MAX_VALUE;
        int bottom = -2147483648;

        while (child != null)
        {
            int w;
            // Flag-32 children are LineBox spans measured from their content plus the
            // container's x. Other children use getRight as their width.
            if (child.getFlags() == 32)
            {
                LineBox lbox = (LineBox) child;
                int contentWidth = LineBox.measureSpan(lbox);
                w = contentWidth + lbox.getContainer2().getStyle().getLeftIndent();
            }
            else
            {
                w = child.getRight();
            }

            // A child at left 1000 with width 4000 and another at left 2000 with width 5000 give a
            // right edge of 7000 and a span of 6000.
            left = Math.min(left, child.getLeft());
            right = Math.max(right, child.getLeft() + w);
            top = Math.min(top, child.getTop());
            bottom = Math.max(bottom, child.getTop() + child.getBottom());
            child = child.getNext();
        }

        this.width = app.chart.Units.thousandthsToFloat(right - left);
        this.height = app.chart.Units.thousandthsToFloat(bottom - top);
        if (this.alignMode == 0)
        {
            // This is the absolute value, so in align mode 0 the stored height is never negative.
            this.height = Math.max(-this.height, this.height);
        }
    }

    /**
     * Accepts only a five-element array whose slots hold the exact types wrapOpaque stores, in the
     * same order. Anything else, including null, raises IllegalArgumentException.
     */
    private static void validateOpaque(Object opaque)
    {
        boolean valid = false;
        if (opaque instanceof Object[] && ((Object[]) opaque).length == 5)
        {
            Object[] array = (Object[]) opaque;
            valid = array[0] instanceof Shape
                    && array[1] instanceof ContentNode
                    && array[2] instanceof BoxRunWrapper
                    && array[3] instanceof FrameNode
                    && array[4] instanceof ContainerElement;
        }

        if (!valid)
        {
            throw new IllegalArgumentException("Invalid object\r\nParameter name: opaque");
        }
    }

    /**
     * Walks the getNext3 chain from the given node and returns the source of each node as a Shape,
     * in chain order; each source must be a Shape or the cast fails.
     */
    private static Shape[] collectShapes(ContentNode node)
    {
        java.util.ArrayList shapes = new java.util.ArrayList();
        while (node != null)
        {
            AbstractNode shape = node.getSource();
            app.chart.ListUtils.add(shapes, shape);
            node = node.getNext3();
        }

        Shape[] result = new Shape[shapes.size()];
        for (int i = 0; i < shapes.size(); i++)
        {
            result[ i] = (Shape) shapes.get(i);
        }
        return result;
    }

    private static Shape unwrapBox(Object opaque)
    {
        return (Shape) ((Object[]) opaque)[0];
    }

    private static FrameNode unwrapLayout(Object opaque)
    {
        return (FrameNode) ((Object[]) opaque)[3];
    }

    /**
     * Every failure, including the validation error, is rethrown wrapped in a RuntimeException.
     */
    @Override
    public app.chart.DrawingGroup applyLayout(Object opaque, app.chart.FloatSize size, float y, int align)
    {
        try
        {
            validateOpaque(opaque);
            FrameNode ctx = unwrapLayout(opaque);
            // The mode is kept for the sizing of the next render (measureLayout, measureChildren).
            this.alignMode = align;
            Shape box = unwrapBox(opaque);
            // This is computed before the size setters run, so it compares the frame's current
            // right edge with the new width in thousandths. Relayout also requires the fill's line
            // count to be 2.
            boolean relayout = ctx.getRight() != app.chart.Units.thousandthsRounded(size.getWidth()) && box.getFill().getLineCount() == 2;

            ctx.setWidth(app.chart.Units.thousandthsRounded(size.getWidth()));
            ctx.setHeight(app.chart.Units.thousandthsRounded(size.getHeight()));
            ctx.setTopOffset(app.chart.Units.thousandthsRounded(y));

            if (relayout)
            {
                LayoutElement child = ctx.getFirstNode();
                while (child != null)
                {
                    if (child.getFlags() == 32)
                    {
                        LineBox lbox = (LineBox) child;
                        // Only lines of paragraphs that are not left aligned are re-margined, as
                        // in ColumnLayout. setLeft must run before computeAvailable reads getLeft.
                        if (lbox.getContainer2().getStyle().getAlignment() != 0)
                        {
                            int margin = LineBoxLayout.computeMargin(lbox);
                            lbox.setLeft(margin);
                            int right = LineBoxLayout.computeAvailable(lbox, ctx.getRight(), lbox.getLeft());
                            lbox.setRight(right);
                            LineJustifier.alignLine(lbox);
                        }
                    }
                    else if (child.getFlags() == 8)
                    {
                        RowBox levelBox = (RowBox) child;
                        // Left-aligned rows (alignment 0, see LayoutCalc.computeAlignedOffset)
                        // keep their current offset.
                        if (levelBox.getContext().getSheetInfo().getDepth() != 0)
                        {
                            int offset = LayoutCalc.computeOffset(levelBox);
                            child.setLeft(offset);
                        }
                    }
                    child = child.getNext();
                }
            }
            return (app.chart.DrawingGroup) ctx.build();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for shapes not collected at construction. Otherwise the layout options of the
     * span's root are swapped for this.state during measuring and restored afterwards, so
     * measurement sees the options set through setState.
     */
    @Override
    public Object render(Shape box, BoxMeasurer measurer)
    {
        try
        {
            ContentNode node = (ContentNode) boxes.get(box);
            if (node == null)
            {
                return null;
            }

            ContainerElement defaultNode = (ContainerElement) node.findWithFlag(19);
            BoxRunWrapper r = node.createSpan(false);
            ContentNode root = node.getRoot2();
            // When the node has no span of its own, use the root's span. A root span that is
            // already laid out (valid: the chain was measured) returns a handle without measuring.
            if (r == null)
            {
                r = root.createSpan(false);
                if (r.isValid())
                {
                    FrameNode bc = node.hasInlineContent();
                    return wrapOpaque(box, node, r, bc, defaultNode);
                }
            }

            DocumentSettings2 spanState = r.getRoot().getOptions();
            r.getRoot().setLayoutOptions(this.state);
            app.chart.FloatSize[] rules;
            // A root with a following node means a chain of shapes, so all their sizes come from
            // the measurer. A single node is sized from its default node with measureLayout, using
            // the width and height set before this call.
            if (root.getNext3() != null)
            {
                Shape[] shapes = collectShapes(root);
                rules = measurer.measure(shapes);
            }
            else
            {
                app.chart.FloatSize measuredSize = measureLayout(defaultNode);
                rules = new app.chart.FloatSize[]
                {
                    measuredSize
                };
            }

            r.updateBounds(rules);

            FrameNode context = node.hasInlineContent();
            // Overwrites width and height with the measured extent of the frame's children, which
            // the caller reads back through getWidth and getHeight.
            measureChildren(context);
            r.getRoot().setLayoutOptions(spanState);
            return wrapOpaque(box, node, r, node.hasInlineContent(), defaultNode);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * A width of 0 makes the next render use the node's box width in measureLayout.
     */
    @Override
    public void setWidth(float width)
    {
        this.width = width;
    }

    @Override
    public void setState(DocumentSettings2 state)
    {
        this.state = state;
    }

    @Override
    public boolean hasChildren()
    {
        return this.hasChildren;
    }

    /**
     * True only for shapes whose node was collected from the root at construction.
     */
    @Override
    public boolean isBoxed(Shape box)
    {
        return boxes.get(box) != null;
    }

    @Override
    public float getWidth()
    {
        return width;
    }

    @Override
    public void setHeight(float height)
    {
        this.height = height;
    }

    @Override
    public float getHeight()
    {
        return height;
    }
    /**
     * boxes maps each collected shape to its content node; it is filled once in the constructor
     * and only read afterwards.
     */
    private ContentNode root;
    private HashMap boxes;
    private boolean hasChildren;
    private float width;
    private float height;
    private DocumentSettings2 state;
    private int alignMode;
}
