/*
 * Lays out a table as a block of row nodes and caches its size, column widths and the height of
 * its leading rows. Size comes lazily from a TableLayout, and checkChanged rebuilds it and
 * compares it with the old values. Changes to the block's paint or children send a kind 2 message
 * carrying the owner's depth. handleAsyncMessage answers kind 1 and 2 messages by clearing widths,
 * float links and cached orders in every row and by sending kind 1 messages to nested blocks.
 * arrange and arrangeBackward move the content into a fresh copy in a neighbouring chain.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AffineMatrix;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.IntPoint;
import app.chart.PathFactory;
import app.chart.Units;

class TextBlock extends ItemChain {
    /**
     * Integer.MIN_VALUE marks each cached number as not computed yet.
     */
    private int cachedStart = Integer.MIN_VALUE;
    private int cachedEnd = Integer.MIN_VALUE;
    /**
     * Holds the owner depth last sent in a kind 2 message; -1 means none has been sent.
     */
    private int lastState = -1;
    private int layoutIndex = Integer.MIN_VALUE;
    /**
     * Created on demand. It is set to null when cached values must be rebuilt, so the next
     * getMetrics makes a new one.
     */
    private TableLayout metrics;
    private int cachedExtent = Integer.MIN_VALUE;
    /**
     * Column widths stay null until getWidths computes them, and setWidths(null) clears them
     * again.
     */
    private int[] widths;
    private IntPoint outline = new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE);
    private int indent;

    private TableLayout getMetrics() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.metrics == null) {
            this.metrics = new TableLayout(this);
        }
        return this.metrics;
    }

    /**
     * layoutWidths runs before width and height are read, and both caches are filled together.
     */
    private void refreshMetrics() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        getMetrics().layoutWidths();
        this.cachedStart = getMetrics().getWidth();
        this.cachedEnd = getMetrics().getHeight();
    }

    // Drops the cached values, recomputes them and reports whether they differ from before.
    private boolean checkChanged() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With either value unset there is nothing to compare, so the result is true and nothing
        // is rebuilt here.
        if (Integer.MIN_VALUE == this.cachedStart || Integer.MIN_VALUE == this.cachedEnd) {
            return true;
        }
        int oldStart = this.cachedStart;
        int oldEnd = this.cachedEnd;
        this.metrics = null;
        this.cachedStart = Integer.MIN_VALUE;
        this.cachedEnd = Integer.MIN_VALUE;
        // The getters rebuild the metrics. Old 500 by 300 and new 500 by 300 give false; any
        // difference gives true.
        if (oldStart == getCachedStart() && oldEnd == getCachedEnd()) {
            return false;
        }
        return true;
    }

    /**
     * Runs only when the first cell has a container. Every later cell reached through getOwner3
     * must then also have one, because getContainer is dereferenced for each. The table's
     * placement (ShapeBorder.layout set it on each row box) leaves the floater list it was
     * registered in by source, so the next lookup builds a fresh one.
     */
    private void clearLinks(RowNode row) {
        RowBox cell;
        if (row.getFirstCell().getContainer() != null) {
            for (cell = row.getFirstCell(); cell != null; cell = cell.getOwner3()) {
                cell.getContainer().getImpactHelper().removeOwner(this);
                cell.setOwner((FloatPlacement) null);
            }
        }
    }

    int getLayoutIndex() {
        return this.layoutIndex;
    }

    void setLayoutIndex(int layoutIndex) {
        this.layoutIndex = layoutIndex;
    }

    /**
     * Offset from the left of the free space, kept from the last wrapped box so that the boxes
     * laid out after it line up with it.
     */
    int getIndent() {
        return this.indent;
    }

    void setWrapOffset(int offset) {
        this.indent = offset;
    }

    /**
     * Detaches each item from its owner, hands a fresh copy sharing this paint to the target
     * chain, and arranges each child item into that copy. Both loops run from the last element to
     * the first. With no chain given, the parent's next sibling is used and must be an ItemChain.
     */
    @Override
    void arrange(ItemChain chain) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (chain == null) {
            chain = (ItemChain) getParentNode().getNextSibling();
        }
        List items = collectRange((LayoutElement) null, (LayoutElement) null);
        for (int i = items.size() - 1; i >= 0; i--) {
            ((LayoutElement) items.get(i)).getOwner().detachNode((LayoutElement) items.get(i), true);
        }
        TextBlock clone = (TextBlock) createCopy();
        chain.onChildMoved(null, chain.getFirst(), clone);
        List nodes = collectBetween((LayoutItem) null, (LayoutItem) null);
        for (int i = nodes.size() - 1; i >= 0; i--) {
            ((LayoutItem) nodes.get(i)).arrange(clone);
        }
    }

    @Override
    void onItemInserted(LayoutElement item) {
    }

    @Override
    void setPaint(CachedValue paint) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        super.setPaint(paint);
        // The announcement comes after the new paint is set, because notifyChanged reads the style
        // from it.
        notifyChanged(this);
    }

    @Override
    void onChildAdded(LayoutItem item) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        notifyChanged(this);
        super.onChildAdded(item);
    }

    @Override
    void onChildMoved(LayoutItem item, LayoutItem oldParent, LayoutItem newParent) {
        notifyChanged(this);
        super.onChildMoved(item, oldParent, newParent);
    }

    /**
     * Sends a kind 2 message only when five things hold: the block has a style, the change comes
     * from itself or the style is bold, it has an owner node, and the owner's depth differs from
     * the last depth sent. For example, at depth 3 the first call dispatches and stores 3, and a
     * second call at depth 3 sends nothing.
     */
    void notifyChanged(Object source) {
        if (getStyle() != null && (source == this || getStyle().isBold())) {
            BlockContainer ownerNode = getOwnerNode();
            if (ownerNode != null && this.lastState != ownerNode.getDepth()) {
                this.lastState = ownerNode.getDepth();
                dispatch(this, new CallFrame(this, 2, this.lastState, null));
            }
        }
    }

    @Override
    void handleAsyncMessage(Object source, CallFrame message) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A block with no parent ignores every message.
        if (getParentNode() == null) {
            return;
        }
        int value = message.getKind();
        // checkChanged also rebuilds the cached size. If the size is unchanged, value stays 2 and
        // the reset below still runs; the check only decides whether the parent's sizes are
        // invalidated and the message passed on.
        if (value == 2 && checkChanged()) {
            // Under a parent of kind 16, that parent's sizes are invalidated. The block three
            // levels up, which must be a TextBlock, also gets the kind 2 message when its style is
            // bold; otherwise the message is handled here as kind 1.
            if (16 == getParentNode().getKind()) {
                ((LayoutNode) getParentNode()).invalidateSizes();
                TextBlock owner = (TextBlock) getParentNode().getParentNode().getParentNode();
                if (owner.getStyle().isBold()) {
                    dispatch(this, new CallFrame(owner, 2, this.lastState, null));
                } else {
                    value = 1;
                }
            } else {
                value = 1;
            }
        }
        // Kind 1 and kind 2 both clear the widths and, in every row, the float links, each line's
        // cached order and its cell layouts' depths. Nested nodes of kind 4, the kind this class
        // reports, get a kind 1 message, and nodes of kind 32 have UnderlineApplier run on them.
        // Other kinds change nothing.
        if (value == 2 || value == 1) {
            setWidths(null);
            for (RowNode row = getFirstLine(); row != null; row = row.parent()) {
                clearLinks(row);
                for (LayoutNode line = row.firstRow(); line != null; line = line.getParent()) {
                    line.setCachedOrder(Integer.MIN_VALUE);
                    for (LayoutItem node = line.getFirst(); node != null; node = node.getFirstChild()) {
                        if (4 == node.getKind()) {
                            dispatch(this, new CallFrame(node, 1, this.lastState, null));
                        } else if (32 == node.getKind()) {
                            UnderlineApplier.applyToAllNodes(node);
                        }
                    }
                    for (CellLayout cell = line.getOwnerView(); cell != null; cell = cell.getPrevious2()) {
                        cell.setDepth(0);
                    }
                }
            }
        }
    }

    void setWidths(int[] widths) {
        this.widths = widths;
    }

    TableFormat getStyle() {
        return (TableFormat) super.getPaint();
    }

    /**
     * Returns null, like getLastItem. The block's content is reached as rows through getFirstLine
     * instead.
     */
    @Override
    LayoutElement getFirstItem() {
        return null;
    }

    /**
     * Hands a fresh copy to the previous sibling chain together with that chain's last element,
     * then passes the copy to each child item's onChildRemoved from first to last. Unlike arrange,
     * nothing is detached first.
     */
    @Override
    void arrangeBackward(ItemChain chain) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (chain == null) {
            chain = (ItemChain) getParentNode().getPreviousSibling();
        }
        TextBlock clone = (TextBlock) createCopy();
        chain.onChildMoved(chain.getLast(), null, clone);
        List items = collectBetween((LayoutItem) null, (LayoutItem) null);
        for (int i = 0; i < items.size(); i++) {
            ((LayoutItem) items.get(i)).onChildRemoved(clone);
        }
    }

    @Override
    void onItemRemoved(LayoutElement item) {
    }

    /**
     * Renderers come from the parent node.
     */
    @Override
    ContainerElement createRenderer(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return getParentNode().createRenderer(node);
    }

    @Override
    LayoutElement getLastItem() {
        return null;
    }

    @Override
    int getKind() {
        return 4;
    }

    @Override
    void refreshItems() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Walks every row from the first, following parent() as the link to the next row, as
        // renderItems also does.
        for (RowNode row = getFirstLine(); row != null; row = row.parent()) {
            row.refreshItems();
        }
    }

    @Override
    void renderItems() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        for (RowNode row = getFirstLine(); row != null; row = row.parent()) {
            row.renderItems();
        }
    }

    RowNode getFirstLine() {
        return (RowNode) getFirst();
    }

    RowNode getLastLine() {
        return (RowNode) getLast();
    }

    /**
     * The document table laid out here, reached as BaseResolver reaches a paragraph: the first
     * cell ends with a paragraph item whose last run is its mark, and the mark keeps the document
     * paragraph as its source (SpanBuilder); that paragraph's table is this block's.
     */
    Table getContent() {
        TableCell paragraph = (TableCell) getFirstLine().firstRow().getLast();
        BreakField mark = (BreakField) paragraph.getLastChild2();
        return (Table) mark.getSource().getAncestorByType(5);
    }

    /**
     * The copy gets the same paint object, no rows, and empty caches.
     */
    @Override
    LayoutItem createCopy() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        TextBlock clone = new TextBlock();
        clone.setPaint(getPaint());
        return clone;
    }

    /**
     * Computed on first use through refreshMetrics, which also fills the end value.
     */
    int getCachedStart() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (Integer.MIN_VALUE == this.cachedStart) {
            refreshMetrics();
        }
        return this.cachedStart;
    }

    int getCachedEnd() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (Integer.MIN_VALUE == this.cachedEnd) {
            refreshMetrics();
        }
        return this.cachedEnd;
    }

    int[] getWidths() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The result stays cached until setWidths(null) clears it.
        if (this.widths == null) {
            int length = LineLayout.computeMaxSpan(this);
            // The style's own positions are used only when they cover the span and are all positive.
            if (length == getStyle().getLength()) {
                // A matching length with any position at 0 or below falls through to the layout:
                // positions 120 and 0 set length to 0.
                int count = getStyle().getPositions().length;
                for (int i = 0; i < count; i++) {
                    if (getStyle().getPositions()[i] <= 0.0f) {
                        length = 0;
                        break;
                    }
                }
                if (length > 0) {
                    this.widths = getStyle().getPositions();
                }
            }
            if (this.widths == null) {
                // Each entry i is the layout's minimum for row i, converted from fiftieths and
                // clamped at 0, so -5 becomes 0. The metrics are dropped afterwards, so the next
                // use builds fresh ones.
                getMetrics().layout();
                this.widths = new int[getMetrics().getRowCount()];
                for (int i = 0; i < this.widths.length; i++) {
                    int width = Units.fiftiethsToUnits(getMetrics().getRow(i).minimum);
                    this.widths[i] = Math.max(0, width);
                }
                this.metrics = null;
            }
        }
        return this.widths;
    }

    /**
     * Multiline requires the first row's sheet info to report bold style and the style to have no
     * custom options.
     */
    boolean isMultiline() {
        return getFirstLine().getSheetInfo().isBoldStyle() && !getStyle().hasCustomOptions();
    }

    int getExtent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Computed once and then kept. It is 0 when the block is not multiline. Otherwise it sums
        // the next heights of the leading rows whose sheet info reports bold style, stopping at
        // the first that does not: 200 and 150 followed by a plain row give 350.
        if (this.cachedExtent == Integer.MIN_VALUE) {
            this.cachedExtent = 0;
            if (!isMultiline()) {
                return this.cachedExtent;
            }
            for (RowNode row = getFirstLine(); row != null && row.getSheetInfo().isBoldStyle(); row = row.parent()) {
                this.cachedExtent += row.getFirstItem().getNextHeight();
            }
        }
        return this.cachedExtent;
    }

    DrawingGroup getOutline() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Null when not multiline. Otherwise it groups the drawings of the same leading rows that
        // getExtent sums. The group is translated by the gap between the first cell's box and its
        // left and top, then clipped to a rectangle built from the first cell and the extent,
        // shifted left by the same x amount.
        if (!isMultiline()) {
            return null;
        }
        DrawingGroup item = new DrawingGroup();
        for (RowNode row = getFirstLine(); row != null && row.getSheetInfo().isBoldStyle(); row = row.parent()) {
            item.add((DrawingGroup) row.getFirstItem().getApsProperty());
        }
        RowBox cell = (RowBox) getFirstLine().getFirstItem();
        IntPoint offset = new IntPoint(cell.getBox().getX() - cell.getLeft(), cell.getBox().getY() - cell.getTop());
        Point2 floatOffset = Units.sizeToPoints(offset);
        item.setResources(new AffineMatrix());
        item.getResources().translate(floatOffset.getX(), floatOffset.getY(), 1);
        FloatRect elementRect = Units.insetsToPoints(LayoutFactory.createRect(getFirstLine().getFirstCell(), -offset.getY(), getExtent()));
        elementRect.offset(-floatOffset.getX(), 0.0f);
        item.setOwner(PathFactory.fromRect(elementRect));
        return item;
    }

    /**
     * Returns the last row of the leading run counted by getExtent, or null when the first row
     * does not report bold style.
     */
    RowNode getLastVisibleLine() {
        RowNode lastLine = null;
        RowNode row = getFirstLine();
        while (row != null && row.getSheetInfo().isBoldStyle()) {
            RowNode next = row.parent();
            lastLine = row;
            row = next;
        }
        return lastLine;
    }

    boolean hasFlag() {
        return getStyle().isItalic();
    }
}
