package com.solteto.writer;

import app.chart.ChartElement;
import app.chart.IntPoint;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Layout box for a row's cells. Its border extents and offsets are computed lazily and cached per
 * instance, and Integer.MIN_VALUE marks a value not yet computed.
 */
class RowBox extends ElementNode {

    private int cachedRightOffset;
    private int cachedLeftOffset;
    private int maxOuterEnd;
    private int maxOuterStart;
    private int maxInnerEnd;
    private int innerStart;
    private int innerExtent;
    /**
     * Cached answer of allChildrenFit: 0 unknown, 1 fits, -1 does not. The constructor leaves it
     * at the default 0.
     */
    private int fitState;
    private int innerStartShift;

    RowBox() {
        cachedRightOffset = Integer.MIN_VALUE;
        cachedLeftOffset = Integer.MIN_VALUE;
        maxOuterEnd = Integer.MIN_VALUE;
        maxOuterStart = Integer.MIN_VALUE;
        maxInnerEnd = Integer.MIN_VALUE;
        innerStart = Integer.MIN_VALUE;
        innerExtent = Integer.MIN_VALUE;
        innerStartShift = Integer.MIN_VALUE;
    }

    /**
     * Returns false for left-to-right text or default page settings (the document's print mode 0,
     * normal pages, as the main layout's document format holds it). When every child is a
     * placeholder, or there are no children, the answer is true.
     */
    private static boolean hasLeadingBreak(LineBox node, boolean rtl) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean result = false;
        if(!rtl || !node.getRoot().getMainLayout().hasPendingStyles().hasWeight())
            return result;
        // the first non-placeholder node decides: an end-of-cell mark whose cell style has hideMark
        // (3220, FrameStyle locked: the mark does not count for the row height)
        for(InlineItem child = node.getFirstNode(); child != null; child = (InlineItem)child.getNext())
            if(!child.isPlaceholder())
                return child.hasNoStyle() == 21577 && ((BreakField) child).getStyleBits().isLocked();
        return true;
    }

    private void resetFit() {
        fitState = 0;
    }

    /**
     * Walks the cells up to the first one with content. Childless cells pass. Any other cell, or
     * its counterpart for edge kinds 2 and 3, must hold exactly one node with flags 32. That node
     * must overflow, belong to a paragraph made only of placeholders (hasContent), or have a leading
     * break. No cells, or content in the first cell, gives true.
     */
    private boolean allChildrenFit() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean rtl;
        CellLayout child;
        // Right to left is a table property (4380, bidiVisual), held by the table's style.
        rtl = getContext().owner().getStyle().isItalic();
        for(child = getFirstChild(); child != null && !child.hasContent(); child = (CellLayout)child.getNext()) {
            CellLayout cellLayout;
            switch(child.getStyle().getEdgeKind()) {
            case 2:
            case 3:
                cellLayout = LineOps.findCounterpart(child, false);
                break;
            default:
                cellLayout = child;
            }
            if(!cellLayout.isChildless()) {
                if(cellLayout.getNextSibling() != cellLayout.getPreviousSibling())
                    return false;
                if(cellLayout.getNextSibling().getFlags() != 32)
                    return false;
                LineBox layoutnode;
                boolean overflowing;
                layoutnode = (LineBox)cellLayout.getNextSibling();
                overflowing = layoutnode.isOverflowing() || layoutnode.getContainer2().hasContent();
                if(!overflowing && !hasLeadingBreak(layoutnode, rtl))
                    return false;
            }
        }

        return true;
    }

    /**
     * Takes the largest main size plus start-side border over the rows, walking from firstRow
     * through getParent until an end-of-row node. Hidden or absent edges fall back to the sheet's
     * edge 3 and 4 extents. With no rows, both values stay 0.
     */
    private void computeOuterExtents() {
        maxOuterEnd = 0;
        maxOuterStart = 0;
        int leadingExtent = getContext().getSheetInfo().getShadow().getEdge(3).computeExtent();
        int trailingExtent = getContext().getSheetInfo().getShadow().getEdge(4).computeExtent();
        for(LayoutNode row = getContext().firstRow(); row != null; row = row.getParent()) {
            if(row.isEndMarker())
                break;
            FrameStyle style = row.getStyle();
            EdgeSet borders = style.getEdges();
            BorderEdge edge = borders.getEdge(3);
            int startSize;
            int endSize;
            boolean visibleEdge = edge != null && !edge.isHidden();
            if(visibleEdge) {
                startSize = LayoutMetrics.getSizeAt(row, 3);
                endSize = startSize;
            } else {
                startSize = leadingExtent;
                endSize = trailingExtent;
            }
            int mainSize = style.getBottom();
            maxOuterEnd = Math.max(maxOuterEnd, mainSize + endSize);
            maxOuterStart = Math.max(maxOuterStart, mainSize + startSize);
        }

    }

    /**
     * Sets all four inner values together, so checking one sentinel before reading any of them is
     * enough.
     */
    private void computeInnerExtents() {
        maxInnerEnd = 0;
        innerStart = 0;
        innerExtent = 0;
        innerStartShift = 0;
        int defaultStartExtent = getContext().getSheetInfo().getShadow().getEdge(0).computeExtent();
        int defaultEndExtent = getContext().getSheetInfo().getShadow().getEdge(4).computeExtent();
        int totalExtent = 0;
        for(LayoutNode row = getContext().firstRow(); row != null; row = row.getParent()) {
            if(row.isEndMarker())
                break;
            FrameStyle style = row.getStyle();
            EdgeSet borders = style.getEdges();
            BorderEdge edge = borders.getEdge(0);
            int startSize;
            int endSize;
            boolean visibleEdge = edge != null && !edge.isHidden();
            if(visibleEdge) {
                startSize = LayoutMetrics.getSizeAt(row, 0);
                endSize = startSize;
            } else {
                startSize = defaultStartExtent;
                endSize = defaultEndExtent;
            }
            // Edge 0 is the bottom border (3130), so the bottom padding (3080) goes with it; the
            // top (3060) holds the vertical alignment. Pairs each row's start size with that same
            // row's padding, unlike the separate maxima below.
            int padding = style.getRadius();
            totalExtent = Math.max(totalExtent, startSize + padding);
            maxInnerEnd = Math.max(maxInnerEnd, style.getRadius());
            innerStartShift = Math.max(innerStartShift, startSize);
            innerStart = Math.max(innerStart, endSize);
        }

        // Example: rows (start 3, padding 5) and (start 6, padding 1) give totalExtent 8, shift 6,
        // innerExtent 2 and maxInnerEnd 5. A fixed-size box then spans 6 + 2 = 8. A free box with
        // visible edges spans 6 + 5 = 11. The clamp only matters when paddings are negative.
        innerExtent = Math.max(0, totalExtent - innerStartShift);
    }

    @Override
    IntPoint getBox() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return super.getBox();
    }

    @Override
    boolean isRoot() {
        return getContext().isOwned();
    }

    RowNode getContext() {
        return (RowNode)getDelegate();
    }

    CellLayout getFirstChild() {
        return (CellLayout)getNextSibling();
    }

    CellLayout getLastChild() {
        return (CellLayout)getPreviousSibling();
    }

    RowBox getOwner3() {
        return (RowBox)next;
    }

    boolean allChildrenEmpty() {
        for(CellLayout cellLayout = getFirstChild(); cellLayout != null; cellLayout = (CellLayout)cellLayout.getNext())
            if(!cellLayout.isChildless())
                return false;
        return true;
    }

    RowBox getTopmostWrapper() {
        LayoutElement wrapper;
        LayoutElement previous;
        // Walks back over preceding elements that report flags 8, as this class does, and share
        // this box's owner's owner. The first mismatch ends the run, and with no match this box is
        // returned. The cast assumes such elements are RowBox.
        for(wrapper = this; (previous = wrapper.getPrevious()) != null; wrapper = previous) {
            if(previous.getFlags() != 8 || previous.getOwner().getOwner() != getOwner().getOwner())
                break;
        }
        return (RowBox)wrapper;
    }

    RowBox getNextWrapper() {
        // Takes one step forward with the same test as getTopmostWrapper. Null means the run ends
        // here.
        LayoutElement nodenext = getNext();
        return nodenext != null && nodenext.getFlags() == 8 && nodenext.getOwner().getOwner() == getOwner().getOwner() ? (RowBox)nodenext : null;
    }

    int getLeftOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // 0x80000000 is Integer.MIN_VALUE, the not-computed marker. A computed value equal to it
        // would be recomputed on every call.
        if(0x80000000 == cachedLeftOffset)
            cachedLeftOffset = LayoutCalc.computeExtent(this, false);
        return cachedLeftOffset;
    }

    int getRightOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(0x80000000 == cachedRightOffset)
            cachedRightOffset = LayoutCalc.computeExtent(this, true);
        return cachedRightOffset;
    }

    /**
     * Border extents are not touched here, and no method in this class recomputes them once they
     * are set.
     */
    void clearCachedOffsets() {
        cachedRightOffset = Integer.MIN_VALUE;
        cachedLeftOffset = Integer.MIN_VALUE;
    }

    void layoutChildren() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // This must come first: getTotalOffset calls fits(), which would otherwise return the
        // previous pass's cached answer.
        resetFit();
        setBottom(LayoutCalc.getTotalOffset(this));
        for(CellLayout cellLayout = getFirstChild(); cellLayout != null; cellLayout = (CellLayout)cellLayout.getNext()) {
            cellLayout.setBottom(getBottom());
            if(!cellLayout.hasSpecialAlign())
                continue;
            // Cells with special alignment also move their counterpart, to the summed ancestor
            // widths rather than this box's bottom.
            CellLayout counterpart = LineOps.findCounterpart(cellLayout, false);
            if(counterpart != null)
                counterpart.setBottom(LayoutMetrics.sumAncestorWidths(cellLayout, true));
        }

    }

    int getOuterEnd() {
        // computeOuterExtents sets maxOuterStart too, so this one check covers both values.
        if(maxOuterEnd == 0x80000000)
            computeOuterExtents();
        int valueToReturn;
        // The table's first row (its row item has no previous one) has no row above it; only a
        // later row can cast its previous box to a row box below.
        if(getContext().hasNoLastChild()) {
            valueToReturn = maxOuterStart;
        } else
        if(isFirstInParent()) {
            boolean compact = getContext().getSheetInfo().isBoldStyle();
            // This is the same condition as isTrailingAnchor, so keep the two in step. Example:
            // maxOuterEnd 4 and a start edge of 6 give 6.
            if(getContext().owner().isMultiline() && !compact) {
                RowBox wrapper = getContext().owner().getLastVisibleLine().getFirstCell();
                valueToReturn = Math.max(maxOuterEnd, wrapper.getStartEdge());
            } else {
                valueToReturn = maxOuterStart;
            }
        } else {
            RowBox previous = (RowBox)getPrevious();
            valueToReturn = Math.max(maxOuterEnd, previous.getStartEdge());
        }
        return valueToReturn;
    }

    int getTotalExtent() {
        // Fixed-size boxes get innerStartShift + innerExtent, others innerStart + maxInnerEnd.
        return getStartEdge() + getEndEdge();
    }

    int getStartEdge() {
        if(0x80000000 == innerStart)
            computeInnerExtents();
        return isFixedSize() ? innerStartShift : innerStart;
    }

    @Override
    int getFlags() {
        return 8;
    }

    int getEndEdge() {
        if(0x80000000 == maxInnerEnd)
            computeInnerExtents();
        return isFixedSize() ? innerExtent : maxInnerEnd;
    }

    boolean isMeasuredStandalone() {
        return isFirstInParent() || isFirstInRun();
    }

    boolean isFixedSize() {
        // Selects which inner pair getStartEdge and getEndEdge report: the pair with the table's
        // bottom edge for the last box of a column or the table's last row (no next row item), as
        // hasTopEdge takes the top edge for a column's first box or the table's first row.
        return isLastChild() || getContext().hasNoFirstChild();
    }

    boolean isFirstInRun() {
        return this == getContext().owner().getFirstLine().getFirstCell();
    }

    /**
     * The box's first cell belongs to a vertical merge (its cell node is chained to another row's).
     */
    boolean isMerged() {
        return getFirstChild().getStyle().getEdgeKind() != 0;
    }

    /**
     * The box starts the table (its row has no previous one) or a column: getOuterEnd then takes
     * the top extent (the table's top edge), unless isTrailingAnchor.
     */
    boolean hasTopEdge() {
        return getContext().hasNoLastChild() || isFirstInParent();
    }

    /**
     * The row has a cell node before its end-of-row marker (the row's cell nodes are the "lines"
     * that alignLines and layoutNodes walk).
     */
    boolean hasLines() {
        LayoutNode first = getContext().firstRow();
        return first != null && !first.isEndMarker();
    }

    /**
     * A cell of this box holds floats (its float bounds exist, as FloatPlacement.resolveFloater
     * creates them), so the table's line heights may have to grow to them.
     */
    boolean hasRows() {
        for(CellLayout cellLayout = getFirstChild(); cellLayout != null; cellLayout = (CellLayout)cellLayout.getNext())
            if(cellLayout.metricsOrCreate(false) != null)
                return true;
        return false;
    }

    boolean isTrailingAnchor() {
        return isFirstInParent() && !getContext().hasNoLastChild() && getContext().owner().isMultiline() && !getContext().getSheetInfo().isBoldStyle();
    }

    boolean fits() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Computed once until resetFit runs; layoutChildren clears it at the start of each pass.
        if(fitState == 0)
            fitState = allChildrenFit() ? 1 : -1;
        return fitState > 0;
    }

    @Override
    int getNextHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A box whose children all fit adds no height.
        return fits() ? 0 : LayoutCalc.getPaddedOffset(this);
    }

    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The container is built on the first request and kept afterwards.
        if(super.getApsProperty() == null)
            super.setAps(LayoutFactory.buildNodeContainer(this, false));
        return super.getApsProperty();
    }

    @Override
    boolean isVisible() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The ternary binds looser than &&, so the paragraph is consulted only when the box is
        // visible and not in a cell (owner flags 16): page break before (key 1060) on the row's
        // first paragraph, as LineBox.isVisible reads it for a line.
        return super.isVisible() && getOwner().getFlags() != 16 ? TableCell.findEnclosingBlock(getContext()).getStyle().isPageBreakBefore() : false;
    }

    @Override
    ElementNode getPreviousSibling2() {
        ElementNode node;
        // The next link is used when set; the fallback below is not stored, so the search runs
        // again on each call.
        if(next != null)
            node = (ElementNode)next;
        else {
            LayoutItem firstNode = getDelegate().getFirstChild();
            if(firstNode == null)
                firstNode = getDelegate().getDelegate().getFirstChild();
            // Inside a story part under a StoryLocator, empty ItemChains are descended through
            // their first child until one has items.
            if(firstNode == null && (getOwnerNode() instanceof StoryPartBase) && (getDelegate().getDelegate().getDelegate() instanceof StoryLocator) && getDelegate().getDelegate().getDelegate().getFirstChild() != null) {
                ItemChain outerChain;
                for(outerChain = (ItemChain)getDelegate().getDelegate().getDelegate().getFirstChild(); outerChain != null && outerChain.isEmpty2(); outerChain = (ItemChain)outerChain.getFirstChild());
                if(outerChain != null)
                    firstNode = outerChain.getFirst();
            }
            if(firstNode != null)
                switch(firstNode.getKind()) {
                case 4: // '\004'
                    ItemChain chain = (ItemChain)firstNode;
                    return chain.getFirst() != null ? (ElementNode)chain.getFirst().getFirstItem() : null;

                case 8: // '\b'
                case 32: // ' '
                    return (ElementNode)firstNode.getFirstItem();
                }
            node = null;
        }
        return node;
    }

    @Override
    ElementNode getNextSibling3() {
        ElementNode node;
        // This mirrors getPreviousSibling2, using last children and last items; the fallback is
        // likewise not cached.
        if(previous != null)
            node = (ElementNode)previous;
        else {
            LayoutItem lastNode = getDelegate().getLastChild();
            if(lastNode == null)
                lastNode = getDelegate().getDelegate().getLastChild();
            if(lastNode == null && (getOwnerNode() instanceof StoryPartBase) && (getDelegate().getDelegate().getDelegate() instanceof StoryLocator) && getDelegate().getDelegate().getDelegate().getLastChild() != null) {
                ItemChain outerChain;
                for(outerChain = (ItemChain)getDelegate().getDelegate().getDelegate().getLastChild(); outerChain != null && outerChain.isEmpty2(); outerChain = (ItemChain)outerChain.getLastChild());
                if(outerChain != null)
                    lastNode = outerChain.getLast();
            }
            if(lastNode != null)
                switch(lastNode.getKind()) {
                case 4: // '\004'
                    ItemChain chain = (ItemChain)lastNode;
                    return (ElementNode)(chain.getLast() != null ? chain.getLast().getLastItem() : null);

                case 8: // '\b'
                case 32: // ' '
                    return (ElementNode)lastNode.getLastItem();
                }
            node = null;
        }
        return node;
    }

    @Override
    int getBottomBoundary() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return LayoutCalc.getLeadingSpace(this);
    }

    @Override
    int getWrapHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Zero when the children fit; otherwise the base offset, outer end and both inner edges.
        return fits() ? 0 : LayoutCalc.getTrailingSpace(this);
    }
}
