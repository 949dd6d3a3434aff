/*
 * Wraps a source node as an inline layout item whose size comes from a NodeView picked by the
 * node's type and attached to this node during construction. Nodes form a doubly linked chain
 * through previous and next; detach repairs the chain, and getRoot2, getStyleBits and collect read
 * it. A frame node, a span wrapper and a rendered ChartElement are each created lazily on first
 * request and then reused. Width comes from the view's getX and the bottom boundary from its getY,
 * while the padding-based widths are clamped at zero and give 0 for placeholders.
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

import app.chart.ChartElement;
import app.chart.IntPoint;
import app.chart.IntCompare;
import app.chart.Units;
import app.chart.VisitFilter;

/**
 * Comparable is used raw, and compareTo casts its argument, so comparing with anything other than
 * a ContentNode throws ClassCastException.
 */
class ContentNode extends InlineItem implements Comparable
{
    //#region Fields
    private ChartElement layoutResult;
    /**
     * The neighbour links of the chain; detach keeps both directions consistent when a node
     * leaves.
     */
    private ContentNode previous;
    private ContentNode next;
    /**
     * Created lazily by computeLeftInset(true). hasInlineContent always creates it, while
     * setAps(null) only detaches one that already exists.
     */
    private FrameNode lineInfo;
    private NodeView view;
    /**
     * Created lazily by createSpan(true). copyTo gives each copy a child wrapper of its own rather
     * than sharing this one.
     */
    private BoxRunWrapper iterator;
    /**
     * Starts at -1, and copyTo carries it to the copy unchanged.
     */
    private int index2 = -1;
    //#endregion

    //#region Constructors
    ContentNode(AbstractNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The view class follows the source's node type, and NodeView.create throws
        // IllegalStateException for any type it does not handle.
        view = NodeView.create(node);
        // The view must exist before it can be attached. Shape and text views remember this node
        // and recompute their size on the first getX or getY, whereas a paragraph view refreshes
        // its bounds from its layout at once.
        view.attach(this);
    }

    //#endregion

    //#region Properties
    NodeView getView()
    {
        return view;
    }

    AbstractNode getSource()
    {
        return view.getSource();
    }

    /**
     * Passes true, so the frame is created on the first call and the result is never null.
     */
    FrameNode hasInlineContent()
    {
        return computeLeftInset(true);
    }

    @Override
    void setAps(ChartElement value)
    {
        // Only a null value acts, clearing the frame content if it exists, without creating it;
        // non-null values are ignored.
        if (value == null)
        {
            FrameNode aps = computeLeftInset(false);

            if (aps != null)
                LayoutElement.detachTree(aps);
        }
    }

    @Override
    int getBottomBoundary()
    {
        // Reads the view's height (getY), which for shape and text views first applies any pending
        // size update.
        return Units.thousandthsRounded((float) view.getY());
    }

    @Override
    boolean isWrapping()
    {
        // Right to left: an object run takes the direction of its paragraph (bidi, key 1560).
        return getRowNode().getStyle().isTextDirection();
    }

    /**
     * True only for a Shape source whose view reports isEmpty or which has a previous link.
     * isRenderable tries this cheap test before the recursive collect.
     */
    boolean getStyleBits()
    {
        return
            getSource() instanceof Shape &&
                (getView().isEmpty() || getPrevious3() != null);
    }

    @Override
    boolean isSpacer()
    {
        return getBorderStart().isEnabled();
    }

    @Override
    int getExtraHeight()
    {
        return 5;
    }

    void setPrevious(ContentNode value)
    {
        previous = value;
    }

    /**
     * Four anchor-type codes count as block level. Every other code returns false, including 0,
     * which getBottom treats as the plain case.
     */
    @Override
    boolean isBlockLevel()
    {
        switch (getBorderStart().getSideBorder().getAnchorType())
        {
        case 0x1:
        case 0x2:
        case 0x4:
        case 0x5:
            return true;

        default:
            return false;
        }
    }

    /**
     * Follows the previous links to the first node of the chain.
     */
    ContentNode getRoot2()
    {
        ContentNode root = this;

        while (root.getPrevious3() != null)
            root = root.getPrevious3();

        return root;
    }

    /**
     * Requires an inline block box, and then any one of three things: floating, a relative-to code
     * of 3, or a spacing code of 3.
     */
    boolean isInlineBlock()
    {
        FloaterFormat pln = getBorderStart().getSideBorder();

        return
            getBlockBox().isInlineBox() &&
                (pln.isFloating() || pln.getRelativeTo() == 0x3 || pln.getSpacing() == 0x3);
    }

    boolean isRenderable()
    {
        // Passing a null map makes collect return at the first match instead of walking every
        // child.
        return getStyleBits() || ContentNode.collect(this, (HashMap) null);
    }

    ContentNode getPrevious3()
    {
        return previous;
    }

    ContentNode getNext3()
    {
        return next;
    }

    String getNodeTypeName()
    {
        return getView().getTypeName();
    }

    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // The tree is built and rendered only on the first call; later calls return the cached
        // element.
        if (layoutResult == null)
        {
            // Wraps this node, builds a renderer tree over it, and renders an AnnotationNode for
            // this node with a visitor that does nothing. The factory's current element after
            // rendering becomes the result.
            VisitFilter nodeInstances = LayoutFactory.wrapNode(this);

            PathRenderer factory = LayoutFactory.buildNodeTree(this, nodeInstances);

            DocumentRenderer builder = new DocumentRenderer(factory, new NoOpVisitor());

            builder.renderNode(new AnnotationNode(this));

            layoutResult = factory.getCurrent();
        }

        return layoutResult;
    }

    void setNext(ContentNode value)
    {
        next = value;
    }

    /**
     * With create false it only reports the existing frame, which may be null.
     */
    FrameNode computeLeftInset(boolean create)
    {
        if (lineInfo == null && create)
            lineInfo = new FrameNode(this);

        return lineInfo;
    }

    //#endregion

    //#region Methods
    @Override
    InlineItem copyTo(InlineItem target) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // A null target makes a new node over the same source, which also builds a new view. A
        // non-null target must be a ContentNode, or the cast throws.
        ContentNode copy = (ContentNode) (target != null ? target : new ContentNode(getSource()));

        // Level, index2 and owner are set here, and super.copyTo then copies the base state onto
        // the same copy.
        copy.setLevel(getSpanCount());
        copy.index2 = index2;

        copy.onBind(getOwnerNode());

        // The copy gets a child wrapper created for it, so the two nodes never share one span
        // wrapper.
        if (iterator != null)
            copy.iterator = iterator.createChildFor(copy);

        return super.copyTo(copy);
    }

    @Override
    int computeHeightOffset()
    {
        return 0;
    }

    @Override
    int computeNetWidth(boolean includePadding) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Never negative: a boundary of 1200 plus padding of 100 minus a position offset of 1000
        // gives 300; placeholders give 0.
        return !isPlaceholder() ? Math.max(0, getBottomBoundary() + getBottomPadding() - getContext().getSpacingBeforeValue()) : 0;
    }

    @Override
    int computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Spacers (horizontal rules, 948) take the width of their line box; others use the view
        // width in thousandths, rounded.
        return isSpacer() ? getBlockBox().getRight() : Units.thousandthsRounded((float) view.getX());
    }

    @Override
    void detach() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Joins the neighbours to each other, so A, this, B becomes A, B. Both of this node's
        // links are then cleared so it no longer reaches either neighbour before the base detach
        // runs.
        if (getPrevious3() != null)
            getPrevious3().setNext(getNext3());

        if (getNext3() != null)
            getNext3().setPrevious(getPrevious3());

        setPrevious(null);

        setNext(null);

        super.detach();
    }

    @Override
    int computeMinWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Padding plus the context's spacing-before value, floored at 0. For example, a padding of
        // 100 and a spacing of -300 give 0.
        return !isPlaceholder() ? Math.max(0, getBottomPadding() + getContext().getSpacingBeforeValue()) : 0;
    }

    @Override
    int getBottom() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Anchor type 0 keeps the base result; any other anchor type uses the border offset plus
        // computeMinWidth.
        return getBorderStart().getSideBorder().getAnchorType() == 0 ? super.getBottom() : computeBorderOffset() + computeMinWidth();
    }

    /**
     * collect calls this with false and uses the result directly, so a group node must already
     * have its wrapper.
     */
    @Override
    BoxRunWrapper createSpan(boolean create)
    {
        if (iterator == null && create)
            iterator = new BoxRunWrapper(this);

        return iterator;
    }

    /**
     * Orders by border order; equal orders compare as equal, so a stable sort keeps their order.
     */
    @Override
    public int compareTo(Object obj)
    {
        ContentNode other = (ContentNode) obj;

        int diff = IntCompare.compare(getBorderStart().getWidth(), other.getBorderStart().getWidth());

        return diff;
    }

    @Override
    int hasNoStyle()
    {
        return 25604;
    }

    @Override
    int getNodeCount()
    {
        return 1;
    }

    /**
     * Returns whether the node or, for group nodes, one of its children is linked or empty;
     * when a map is given, every such node is recorded in it by its source.
     */
    static boolean collect(ContentNode node, HashMap collected)
    {
        // A marked node gives false, and its children are never visited.
        if (node.isMarked())
            return false;

        // Node type 17 is treated as a group: its children are walked through the span cursor,
        // which is reset first so the walk starts at the beginning.
        if (17 == node.getSource().getNodeType())
        {
            BoxRunWrapper span = node.createSpan(false);

            span.getCursor().reset();

            // The walk ends at the end of the cursor or at the first skipped entry.
            while (span.getCursor().moveNext() && !span.getCursor().isSkipped())
            {
                // Without a map, the first matching child returns true at once. With a map, every
                // child is visited so each match is recorded, and the group itself then falls
                // through to false.
                if (ContentNode.collect((ContentNode) span.getCursor().getCurrent(), collected) && collected == null)
                    return true;
            }
        }
        else
        {
            // A non-group node matches when it has a previous link or its view reports isEmpty.
            // HashMap.put replaces an earlier node recorded under the same source.
            if (node.getPrevious3() != null || node.getView().isEmpty())
            {
                if (collected != null)
                    collected.put(node.getSource(), node);

                return true;
            }
        }

        return false;
    }

    @Override
    IntPoint getBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        IntPoint extent;

        if (getBorderStart().getSideBorder().hasAnchor())
        {
            // An anchored node takes its extent from the floating placement's edge with that
            // placement's offset applied.
            FloatPlacement frame = FloatPlacement.forNode(this);

            // An anchored node with no frame is placed at the origin.
            extent = frame == null ? IntPoint.ZERO : frame.applyOffset(frame.computeEdge());
        }
        else
            extent = super.getBox();

        return extent;
    }

    @Override
    int computeAvailableWidth()
    {
        return 0;
    }

    //#endregion
}
