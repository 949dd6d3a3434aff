/*
 * Represents a layout node of kind 16 that caches a main size, a cross size and an order width,
 * each holding Integer.MIN_VALUE until computed. getMainSize and getCrossSize call computeSize
 * when needed, which walks the child chain in accumulateSizes, adds edge insets and may set cross
 * to a measured style width. Added or moved children and style changes call invalidate2, which
 * clears both sizes and reports the node to its row's owner; applyStyle and prepare swap the style
 * without doing so. Prev/next link nodes into a chain, and the insert/remove hooks record the
 * items that createRenderer uses to choose a container.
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

import app.chart.Units;

class LayoutNode extends ItemChain {
    // -2147483648 marks a value that has not been computed yet
    private int cachedOrder = -2147483648;
    /**
     * Set only through setPrev and setNext; getFirstInChain, getLastInChain and getEdgeKind read
     * these links.
     */
    private LayoutNode prev;
    private LayoutNode next;
    /**
     * Both sizes share the sentinel, and whichever getter finds its own size unset runs
     * computeSize, which rewrites both.
     */
    private int crossSize = -2147483648;
    private int mainSize = -2147483648;
    private LayoutElement owner;
    private LayoutElement altParent;

    /**
     * Both sizes start at 0 rather than the sentinel because accumulateSizes adds to them and
     * takes maxima; when its pass is skipped they stay 0 and get only the insets. Example: a pass
     * ending at main 100 and cross 80 raises cross to 100, and insets of 20 make both 120.
     */
    private void computeSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.mainSize = this.crossSize = 0;
        this.accumulateSizes();
        this.mainSize = Math.max(0, this.mainSize);
        this.crossSize = Math.max(this.crossSize, this.mainSize);
        int offset = this.computeInsets();
        this.crossSize += offset;
        this.mainSize += offset;
        // A positive width in points replaces cross with the larger of main and that measure, so
        // cross can also drop: cross 150, main 120 and measure 100 give 120.
        if (this.getStyle().getColor().isPoints() && this.getStyle().getColor().getRawValue() > 0) {
            this.crossSize = Math.max(this.mainSize, this.getStyle().getColor().getRawMeasure());
        }

    }

    /**
     * Does one pass over the child chain, and only when the table fits itself to its contents
     * (its style's bold flag holds key 4240, the autofit flag) or the cell's width is auto. Kinds
     * other than 4 and 32 add nothing.
     */
    private void accumulateSizes() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.getTreeContext().owner().getStyle().isBold() || this.getStyle().getColor().isAuto()) {
            LayoutItem child = this.getFirst();

            // The outer loop runs once: the inner loop follows getFirstChild links until null and
            // the method then returns.
            while (true) {
                while (child != null) {
                    TextBlock block;
                    TableCell cell;
                    switch(child.getKind()) {
                        case 4:
                            block = (TextBlock)child;
                            if (this.isInlineLayout()) {
                                if (child == this.getFirst()) {
                                    // For the first child, main takes the next height of the first
                                    // line's first item. Cross takes the first line's total size when
                                    // another node follows, and equals main otherwise.
                                    this.crossSize = this.mainSize = block.getFirstLine().getFirstItem().getNextHeight();
                                    this.crossSize = child.getFirstChild() != null ? block.getFirstLine().totalSize() : this.mainSize;
                                } else {
                                    this.crossSize += block.getFirstLine().totalSize();
                                }
                            } else {
                                // Outside inline layout each text block can only raise the maxima:
                                // main from its cached start, cross from its cached end.
                                this.mainSize = Math.max(this.mainSize, block.getCachedStart());
                                this.crossSize = Math.max(this.crossSize, block.getCachedEnd());
                            }
                            break;
                        case 32:
                            cell = (TableCell)child;
                            // Inline cells stack: the first sets both sizes to its float width and
                            // later ones add to cross, so widths 30, 40 and 50 give main 30 and
                            // cross 120.
                            if (this.isInlineLayout()) {
                                if (child == this.getFirst()) {
                                    this.crossSize = this.mainSize = cell.getFloatWidth();
                                } else {
                                    this.crossSize += cell.getFloatWidth();
                                }
                            } else if (this.getStyle().isVisible()) {
                                this.mainSize = Math.max(this.mainSize, cell.getMinWidth());
                                this.crossSize = this.mainSize;
                            } else {
                                this.mainSize = Math.max(this.mainSize, cell.getMaxWidth());
                                this.crossSize = this.mainSize;
                            }
                    }

                    child = child.getFirstChild();
                }

                return;
            }
        }
    }

    /**
     * Each side takes the larger of half its edge extent and the style's side value, edge 1
     * against right and edge 2 against left, and the sum is converted from fiftieths. Example:
     * extent 30 gives 15 against right 20, and extent 50 gives 25 against left 10, so 45 fiftieths
     * are converted.
     */
    private int computeInsets() {
        return Units.unitsFromFiftieths(Math.max(this.getStyle().getEdges().getEdge(1).computeExtent() / 2, this.getStyle().getRight()) + Math.max(this.getStyle().getEdges().getEdge(2).computeExtent() / 2, this.getStyle().getLeft()));
    }

    /**
     * The node's end position, its leading space plus getOrder, which computes and caches the span
     * width on first use.
     */
    int getOffsetSum() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.getLeadingSpace() + this.getOrder();
    }

    /**
     * Starts from the sheet's spacing-after value and, when the node has a last child, adds the
     * style hash of each node walked from the row's firstRow up to this one. Example: base 2 and
     * two earlier nodes with hashes 1 and 3 give 6. If this node is never met, every node up to
     * the end is added.
     */
    int getSequenceIndex() {
        int index = this.getTreeContext().getSheetInfo().getSpacingAfter();
        if (!this.hasNoLastChild()) {
            for(LayoutItem node = this.getTreeContext().firstRow(); node != null && this != node; node = node.getFirstChild()) {
                index += ((LayoutNode)node).getStyle().getHash();
            }
        }

        return index;
    }

    /**
     * Returns null when the row has no sibling row (or, in findNextAtIndex, no parent row);
     * otherwise that row is asked for the node at this node's sequence index.
     */
    LayoutNode findPrevAtIndex() {
        return this.getTreeContext().sibling() == null ? null : this.getTreeContext().sibling().findRow(this.getSequenceIndex());
    }

    LayoutNode findNextAtIndex() {
        return this.getTreeContext().parent() == null ? null : this.getTreeContext().parent().findRow(this.getSequenceIndex());
    }

    /**
     * The walk starts at the element's parent, so an element never counts as its own ancestor.
     */
    private static boolean isAncestor(LayoutItem candidate, LayoutElement element) {
        for(LayoutItem node = element.getParentNode(); node != null; node = node.getParentNode()) {
            if (node == candidate) {
                return true;
            }
        }

        return false;
    }

    /**
     * Either size getter can trigger computeSize, which fills both sizes, so reading one and then
     * the other computes only once.
     */
    int getMainSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (-2147483648 == this.mainSize) {
            this.computeSize();
        }

        return this.mainSize;
    }

    int getCrossSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (-2147483648 == this.crossSize) {
            this.computeSize();
        }

        return this.crossSize;
    }

    /**
     * Clears both sizes without notifying the owner, unlike invalidate2.
     */
    void invalidateSizes() {
        this.mainSize = this.crossSize = -2147483648;
    }

    /**
     * False whenever the node has no first child; otherwise true for any style width except 0 and
     * 4.
     */
    boolean isInlineLayout() {
        boolean inline = false;
        if (!this.hasNoFirstChild()) {
            switch(this.getStyle().getWidth()) {
                case 0:
                case 4:
                    break;
                default:
                    inline = true;
            }
        }

        return inline;
    }

    /**
     * Acts only when the node has both a parent and a grandparent; without them it keeps its sizes
     * and the owner is not told.
     */
    void invalidate2() {
        if (this.getParentNode() != null && this.getParentNode().getParentNode() != null) {
            this.crossSize = this.mainSize = -2147483648;
            this.getTreeContext().owner().notifyChanged((Object) this);
        }
    }

    boolean isActive() {
        return this.getTreeContext().isOwned();
    }

    /**
     * Goes through getOwnerView, so an owner item must already have been inserted.
     */
    boolean usesFixedSize() {
        return this.getOwnerView().getOwner().isRoot();
    }

    /**
     * Each pass detaches the first item from its owner and unlinks it, which moves the first item
     * on, until none is left.
     */
    @Override
    void notifyChanged() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        while(this.getFirstItem() != null) {
            this.getFirstItem().getOwner().detachNode(this.getFirstItem(), true);
            this.unlinkItem(this.getFirstItem());
        }

        super.notifyChanged();
    }

    /**
     * Storing the sentinel again makes the next getOrder recompute through
     * LayoutMetrics.sumSpanWidths.
     */
    void setCachedOrder(int order) {
        this.cachedOrder = order;
    }

    int getOrder() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (-2147483648 == this.cachedOrder) {
            this.cachedOrder = LayoutMetrics.sumSpanWidths(this);
        }

        return this.cachedOrder;
    }

    void setPrev(LayoutNode previous) {
        this.prev = previous;
    }

    /**
     * Records the inserted element, which getFirstItem returns and getOwnerView casts to
     * CellLayout.
     */
    @Override
    void onItemInserted(LayoutElement element) {
        this.owner = element;
    }

    /**
     * While the node sits under a row, its sizes are cleared and the owner notified before the
     * superclass stores the new style.
     */
    @Override
    void setPaint(CachedValue style) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.getTreeContext() != null) {
            this.invalidate2();
        }

        super.setPaint(style);
    }

    /**
     * A new or moved child changes what accumulateSizes reads, so both hooks clear the sizes
     * before the superclass updates its links.
     */
    @Override
    void onChildAdded(LayoutItem child) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.invalidate2();
        super.onChildAdded(child);
    }

    @Override
    void onChildMoved(LayoutItem first, LayoutItem second, LayoutItem third) {
        this.invalidate2();
        super.onChildMoved(first, second, third);
    }

    /**
     * Calling super.setPaint directly skips invalidate2, so the cached sizes stay as they are and
     * no notification is sent.
     */
    void applyStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.setPaint(FrameStyle.intern(this.getStyle()));
    }

    /**
     * Gives the node its own unfrozen copy of the style, which the caller then edits in place (a
     * cached style is frozen by hashing and its setters throw). Like applyStyle it calls the
     * superclass directly, so the sizes stay valid and the owner is not notified.
     */
    void prepare() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.setPaint(FrameStyle.copyOf(this.getStyle()));
    }

    CellLayout getOwnerView() {
        return (CellLayout)this.getFirstItem();
    }

    RowNode getTreeContext() {
        return (RowNode)this.getParentNode();
    }

    FrameStyle getStyle() {
        return (FrameStyle)this.getPaint();
    }

    LayoutNode getPrev() {
        return this.prev;
    }

    LayoutNode getNext() {
        return this.next;
    }

    /**
     * Follows prev links to the node that has none and returns this node when it is unlinked;
     * getLastInChain does the same over next links.
     */
    LayoutNode getFirstInChain() {
        LayoutNode node;
        for(node = this; node.getPrev() != null; node = node.getPrev()) {
        }

        return node;
    }

    LayoutNode getLastInChain() {
        LayoutNode node;
        for(node = this; node.getNext() != null; node = node.getNext()) {
        }

        return node;
    }

    /**
     * 0 means no links, 1 only next set (start of a chain), 2 both set (middle), 3 only prev set
     * (end).
     */
    int getEdgeKind() {
        return this.getPrev() == null ? (this.getNext() == null ? 0 : 1) : (this.getNext() == null ? 3 : 2);
    }

    @Override
    LayoutElement getFirstItem() {
        return this.owner;
    }

    /**
     * With vertical text (isInlineLayout, the test under which LayoutEngine.alignChild trades the
     * insets against the depth) the node's left inset, as CellLayout.getWidth gives its box;
     * otherwise 0, since a float's rect in an ordinary cell already holds the insets.
     * FloatPlacement.computeBorderOffset adds it to a cell float's shift.
     */
    int getWidth() {
        return this.isInlineLayout() ? LayoutMetrics.computeLeftPadding(this) : 0;
    }

    /**
     * The horizontal start of the node in its row: the grid-before columns for the first node,
     * otherwise the end of the node before it. CellLayout.updateFromStyle takes it as the cell's
     * left, with getOrder as its width.
     */
    int getLeadingSpace() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return LayoutMetrics.computeStart(this);
    }

    /**
     * Main becomes the size clamped at 0 plus the insets, e.g. size -5 with insets 40 gives 40.
     * Cross is raised only if already computed; while it is unset, the next getCrossSize runs
     * computeSize, which also recomputes main and replaces this value.
     */
    void setMinSize(int size) {
        this.mainSize = Math.max(0, size) + this.computeInsets();
        if (this.crossSize != -2147483648) {
            this.crossSize = Math.max(this.crossSize, this.mainSize);
        }

    }

    void setNext(LayoutNode next) {
        this.next = next;
    }

    /**
     * Records the removed element, which getLastItem returns and createRenderer compares with the
     * first item.
     */
    @Override
    void onItemRemoved(LayoutElement element) {
        this.altParent = element;
    }

    /**
     * Elements with flags 16 go to the row. With no first item a new CellLayout is inserted and
     * whatever getFirstItem then holds is returned. When first and last items differ, the
     * element's following siblings are scanned while this node is their ancestor, and the first
     * one with an owner supplies the result; otherwise the first item does.
     */
    @Override
    ContainerElement createRenderer(LayoutElement element) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (16 == element.getFlags()) {
            return this.getTreeContext().createRenderer(element);
        } else if (this.getFirstItem() == null) {
            this.insertItem(null, null, new CellLayout(), true);
            return (ContainerElement)this.getFirstItem();
        } else {
            if (this.getFirstItem() != this.getLastItem()) {
                LayoutElement sibling = element;

                while(true) {
                    // Each step casts to ElementNode, so every sibling reached must be one.
                    sibling = ((ElementNode)sibling).getNextSibling3();
                    if (sibling == null || !isAncestor(this, sibling)) {
                        break;
                    }

                    if (sibling.getOwner() != null) {
                        return sibling.getOwner();
                    }
                }
            }

            return (ContainerElement)this.getFirstItem();
        }
    }

    @Override
    LayoutElement getLastItem() {
        return this.altParent;
    }

    @Override
    int getKind() {
        return 16;
    }

    /**
     * getParent reads the getFirstChild link and getFirstChild2 the getLastChild link, each cast
     * to LayoutNode.
     */
    LayoutNode getParent() {
        return (LayoutNode)this.getFirstChild();
    }

    /**
     * The end-of-row node is the row's last node, the one with no node after it; like
     * RowNode.findRow and LayoutMetrics.sumSpanWidths, row walks stop there.
     */
    boolean isEndMarker() {
        return this.getParent() == null;
    }

    LayoutNode getFirstChild2() {
        return (LayoutNode)this.getLastChild();
    }

    /**
     * The copy shares the same paint object but starts with unset sizes and order, no chain links
     * and no recorded items.
     */
    @Override
    LayoutItem createCopy() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutNode copy = new LayoutNode();
        copy.setPaint(this.getPaint());
        return copy;
    }
}
