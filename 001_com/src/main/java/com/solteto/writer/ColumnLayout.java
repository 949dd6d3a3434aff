/*
 * Places a floating frame built around a table cell's chain of layout elements, from a start node
 * to an end node that findFloater picks. layout() first lays the chain out at a trial width
 * through computeOverflow and layoutNodesWithWidth. It stores the measured width in startPos and a
 * height from computeMaxExtent in endPos, resets the four offsets and adds border extents from
 * computeMargins. createRect and layout(PolygonRegion) read these fields, so layout() must run
 * before them; until then they hold Integer.MIN_VALUE. Where directionSign is nonzero, several
 * methods swap the roles of startPos and endPos.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntPoint;
import app.chart.Units;

class ColumnLayout extends FloatPlacement {
    /**
     * Converted once with Units.thousandthsRounded and returned by getSpacing for every instance.
     */
    private static int defaultSpacing = Units.thousandthsRounded(72.0d);
    /**
     * Integer.MIN_VALUE means not yet laid out; layout() assigns startPos and endPos and resets
     * all four offsets to 0.
     */
    private int startPos = Integer.MIN_VALUE;
    private int endPos = Integer.MIN_VALUE;
    private int leftOffset = Integer.MIN_VALUE;
    private int rightOffset = Integer.MIN_VALUE;
    private int topOffset = Integer.MIN_VALUE;
    private int bottomOffset = Integer.MIN_VALUE;

    /**
     * Only findFloater creates instances, passing the chain's root as the start node and the
     * chain's end as the end node.
     */
    private ColumnLayout(TableCell cell, LayoutElement startNode, LayoutElement endNode) {
        super(cell, cell.getStyle().getFloater(), startNode, endNode);
    }

    private void adjustInner() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses startPos when directionSign is nonzero, else endPos, less the room between the
        // host's top and the ancestor's vertical margin. Example: startPos 5000, margin 4000, top
        // 1000 gives 5000 - 3000 = 2000, so the ancestor's bottom grows by 2000; zero or negative
        // changes nothing.
        int targetVerticalMargin = (directionSign() != 0 ? this.startPos : this.endPos) - (getAncestor().getVerticalMargin() - getHost().getTop());
        if (targetVerticalMargin > 0) {
            getAncestor().setBottom(targetVerticalMargin + getAncestor().getBottom());
        }
    }

    /**
     * Z-order 1 and 5 give 1, 3 gives -1, all others 0; every caller here only tests the result
     * against 0.
     */
    private int directionSign() {
        switch (getStyle().getZOrder()) {
            case 1:
            case 5:
                return 1;
            case 3:
                return -1;
            default:
                return 0;
        }
    }

    private IntPoint computeMargins() {
        LayoutItem iterator;
        int maxDjustMargin = 0;
        int maxAdjustRemainder = 0;
        // Walks from the host's delegate down through first children, stopping at the delegate of
        // the ancestor's previous sibling or at null when there is none. Each kind-32 item
        // contributes its edge 1 and edge 2 border extents, and the larger of each is kept;
        // layout() adds x to leftOffset and y to rightOffset.
        LayoutElement endChild = ((ElementNode) getAncestor()).getPreviousSibling2();
        for (iterator = getHost().getDelegate(); iterator != null && (endChild == null || iterator != endChild.getDelegate()); iterator = iterator.getFirstChild()) {
            if (iterator.getKind() == 32) {
                maxDjustMargin = Math.max(maxDjustMargin, ((TableCell) iterator).getStyle().getBorders().getEdge(1).computeExtent());
                maxAdjustRemainder = Math.max(maxAdjustRemainder, ((TableCell) iterator).getStyle().getBorders().getEdge(2).computeExtent());
            }
        }
        return new IntPoint(maxDjustMargin, maxAdjustRemainder);
    }

    private void alignLeftCells() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutElement child = getHost();
        while (child != null) {
            // Visits the host through the ancestor inclusive via getNext, left-aligning flag-32
            // line boxes whose container alignment is not 0. If the ancestor is never met, the
            // walk runs to the end of the list.
            if (child.getFlags() == 32 && ((LineBox) child).getContainer2().getStyle().getAlignment() != 0) {
                LineJustifier.alignLeft((LineBox) child);
            }
            if (child == getAncestor()) {
                return;
            }
            child = child.getNext();
        }
    }

    private void layoutCells() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutElement child = getHost();
        while (child != null) {
            // Each line box is aligned with its right edge and its owner's right edge temporarily
            // set to the frame width (endPos when directionSign is nonzero, else startPos). Both
            // edges are restored afterwards so later layout still sees the original widths.
            if (child.getFlags() == 32) {
                LineBox cell = (LineBox) child;
                int right = cell.getRight();
                int ownerRight = cell.getOwner().getRight();
                int pos = directionSign() != 0 ? this.endPos : this.startPos;
                cell.setRight(LineBoxLayout.computeAvailable(cell, pos, LineBoxLayout.computeMargin(cell)));
                cell.getOwner().setRight(pos);
                LineJustifier.alignLine(cell);
                cell.setRight(right);
                cell.getOwner().setRight(ownerRight);
            }
            if (child == getAncestor()) {
                return;
            }
            child = child.getNext();
        }
    }

    private int computeMaxExtent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A positive wrap mode is a fixed extent, 0 uses the room from the host's top to the
        // ancestor's vertical margin, and a negative one uses at least its magnitude; all are
        // capped at the box bottom. Example: mode -3000, room 2000, bottom 10000 gives max(3000,
        // 2000) = 3000.
        int val = getStyle().getWrapMode();
        if (val <= 0) {
            return Math.min(val != 0 ? Math.max(-val, getAncestor().getVerticalMargin() - getHost().getTop()) : getAncestor().getVerticalMargin() - getHost().getTop(), getBox().getBottom());
        }
        return Math.min(val, getBox().getBottom());
    }

    static ColumnLayout findFloater(LayoutElement firstLeaf) {
        // Null unless the list kind is positive and a cell is found. A RowBox start replaces
        // the cell with the field start two levels up.
        if (NodeTraversalUtil.getListKind(firstLeaf) <= 0) {
            return null;
        }
        TableCell cell = null;
        if (firstLeaf instanceof RowBox) {
            cell = NodeTraversalUtil.findFieldStart(((RowBox) firstLeaf).getContext().owner());
        } else if (firstLeaf instanceof LineBox) {
            cell = ((LineBox) firstLeaf).getContainer2();
        }
        if (cell == null) {
            return null;
        }
        // Both chain ends are found from the original cell, before the cell may be replaced below.
        LayoutElement endNode = NodeTraversalUtil.findChainEnd(cell);
        LayoutElement startNode = NodeTraversalUtil.findRootOfChain(cell);
        if (startNode instanceof RowBox) {
            // For a row-box root, the cell becomes the field start of the text block holding the
            // delegate of the root's flag-8 descendant.
            cell = NodeTraversalUtil.findFieldStart((TextBlock) startNode.findWithFlag(8).getDelegate().getParent());
        }
        return new ColumnLayout(cell, startNode, endNode);
    }

    // Lays out the nodes at the given width and returns the extent they actually need, or -1 if it cannot be narrowed.
    private int computeOverflow(int maxExtent) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        layoutNodesWithWidth(maxExtent);
        // Measuring happens only for a single flag-32 element, or for two flag-8 elements with the
        // same grandparent, and only when there is no positive right indent.
        boolean singleRun = getHost() == getAncestor() && getHost().getFlags() == 32
                || getHost().getFlags() == 8 && getAncestor().getFlags() == 8 && getHost().getParent().getParent() == getAncestor().getParent().getParent();
        int i;
        if (getStyle().getRightIndent() <= 0 && singleRun) {
            if (getHost().getFlags() == 32) {
                int left = getHost().getLeft();
                // Example: left 500 and measured span 3000 give 3500; with the owner's right at
                // 6000 the host's right becomes 3500 and that is returned, while 6000 or more
                // yields -1.
                i = LineBox.measureSpan((LineBox) getHost()) + left;
                if (i >= getHost().getOwner().getRight()) {
                    i = -1;
                } else {
                    getHost().setRight(i);
                }
            } else {
                i = Integer.MIN_VALUE;
                // As LayoutEngine.resizeIfNeeded measures the room a row box needs: the first
                // cell's left padding and the last cell's remainder come off each row's width
                // (its end-of-row offset), and so does the row's start (its grid-before columns).
                int trailing = LayoutMetrics.computeLeftPadding(((RowBox) getHost()).getContext().firstRow());
                int remainder = LayoutMetrics.computeRemainder(((RowBox) getHost()).getContext().nextRow().getFirstChild2());
                LayoutElement endNode = getAncestor().getNext();
                // endNode is the ancestor's next, so the ancestor is included; trailing and
                // remainder come from the host's context only. Example: right 8000, inset 200,
                // trailing 100, remainder 150 give 7550, and the largest such value wins.
                for (LayoutElement child = getHost(); child != endNode; child = child.getNext()) {
                    RowBox column = (RowBox) child;
                    int inset = column.getContext().firstRow().getLeadingSpace();
                    i = Math.max(i, column.getRight() - inset - trailing - remainder);
                }
            }
        } else {
            i = -1;
        }
        return i;
    }

    private void layoutNodesWithWidth(int width) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The owner's right edge is saved, held at width during layout and alignment, and restored
        // at the end.
        int right = getHost().getOwner().getRight();
        getHost().getOwner().setRight(width);
        NodeContext ctx = new NodeContext();
        ElementNode endNode = ((ElementNode) getAncestor()).getPreviousSibling2();
        ElementNode node = (ElementNode) getHost();
        // Each node is given this frame as owner and loaded with no height limit; the loop
        // continues from the previous sibling of the node the context ended on, until it reaches
        // the ancestor's previous sibling.
        while (node != endNode) {
            node.setOwner(getHost().getOwner());
            node.setOwner(this);
            ctx.load(node, Integer.MAX_VALUE, true);
            ElementNode nextNode = ctx.getNode();
            setParent(nextNode);
            node = nextNode.getPreviousSibling2();
        }
        alignLeftCells();
        getHost().getOwner().setRight(right);
    }

    private int clampToLimit(int pos) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Pulls pos back by however far endPos + pos passes the box bottom, never below 0.
        // Example: endPos 3000, pos 8000, bottom 10000 gives overage 1000 and 7000; pos 500 with
        // endPos 12000 gives overage 2500 and 0.
        int overage = (this.endPos + pos) - getBox().getBottom();
        return overage > 0 ? Math.max(0, pos - overage) : pos;
    }

    @Override
    protected PolygonRegion layout(PolygonRegion rect) {
        // leftOffset and rightOffset carry the border extents from computeMargins; topOffset and
        // bottomOffset stay 0 after layout().
        return rect.reduce(getStyle().getAnchorType(), 2).expand(this.leftOffset + getStyle().getHorizontalPosition(), this.topOffset + getStyle().getVerticalPosition(), this.rightOffset + getStyle().getWidth(), this.bottomOffset + getStyle().getHeight());
    }

    @Override
    void layout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A positive right indent is the trial width; otherwise the owner's right edge is used.
        int maxExtent = getStyle().getRightIndent() > 0 ? getStyle().getRightIndent() : getHost().getOwner().getRight();
        int overflow = computeOverflow(maxExtent);
        this.startPos = overflow >= 0 ? overflow : maxExtent;
        this.endPos = computeMaxExtent();
        this.topOffset = 0;
        this.bottomOffset = 0;
        this.leftOffset = 0;
        this.rightOffset = 0;
        if (directionSign() != 0) {
            // With a nonzero direction, a measured width moves to endPos and startPos becomes the
            // room down to the ancestor's margin; without one, the chain is marked and laid out
            // again at the endPos width.
            if (overflow >= 0) {
                this.endPos = this.startPos;
                this.startPos = getAncestor().getVerticalMargin() - getHost().getTop();
            } else {
                markChain();
                layoutNodesWithWidth(this.endPos);
            }
        }
        // The offsets were just reset to 0, so repeated layout() calls do not accumulate border
        // extents.
        IntPoint outset = computeMargins();
        this.leftOffset += outset.getX();
        this.rightOffset += outset.getY();
        adjustInner();
        layoutCells();
    }

    @Override
    int getPlacementType() {
        // FloatPlacer tests placement types against 21595 and 25604; this value matches neither,
        // so computeFloatBounds always takes its second branch for this class.
        return 21537;
    }

    @Override
    int computeSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Uses the bottom of the nearest preceding unnumbered node plus the owner's vertical offset
        // in its text node. With none, it uses the owner's content start plus that offset.
        for (LayoutElement preceding = getHost().getPrevious(); preceding != null; preceding = preceding.getPrevious()) {
            if (!NodeTraversalUtil.hasNumbering(preceding)) {
                return (preceding.getTop() + preceding.getNextHeight()) + getHost().getOwner().getBox().getY();
            }
        }
        return getHost().getOwner().getX() + getHost().getOwner().getBox().getY();
    }

    @Override
    int getSpacing() {
        return defaultSpacing;
    }

    @Override
    protected boolean isWrapping() {
        // Always wraps, whereas FloatLayout wraps only while its top-float condition holds.
        return true;
    }

    @Override
    protected PolygonRegion createRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int startValue = computeStartPos(this.startPos);
        if (getStyle().getRelativeTo() == 1) {
            // Offset mode 1 shifts the start left by the width, not below 0 (4000 and width 1500
            // give 2500); mode 3 adds the horizontal position but stays within the owner's right
            // edge minus startPos.
            if (getStyle().getOffsetX() == 1) {
                startValue = Math.max(0, startValue - getStyle().getWidth());
            } else if (getStyle().getOffsetX() == 3) {
                startValue = Math.min(startValue + getStyle().getHorizontalPosition(), getHost().getOwner().getRight() - this.startPos);
            }
        }
        // The vertical start goes through clampToLimit so the region's end stays within the box
        // bottom.
        return translateRect(new PolygonRegion(startValue, clampToLimit(computeEnd(this.endPos)), this.startPos, this.endPos));
    }
}
