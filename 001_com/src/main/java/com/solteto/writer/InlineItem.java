/*
 * An abstract inline box inside a LineBox that measures, positions, copies, inserts and removes
 * runs of text. Six single flags, three state bits and a four-bit level are packed into the low 16
 * bits of styleBits. Rarer data (links, style, line index, depth, large levels) sits in a NodeInfo
 * that is created only on demand. Boxes form a doubly linked chain through the inherited next and
 * previous fields, and getNext and getPrevious only follow it inside the same line box. A changed
 * format, or a changed placeholder state, calls layoutPass(3), which passes up to the owner;
 * widths are cached until reset to Integer.MIN_VALUE.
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

import app.chart.ArrayUtils;
import app.chart.ValueCodec;
import app.chart.ChartElement;
import app.chart.FontMetricsInfo;
import app.chart.IntRect;

abstract class InlineItem extends LayoutElement implements LayoutTreeNode, Cloneable {
    /**
     * The LayoutTreeNode links: addChild stores the node that nextNode returns, and removeChild
     * stores the one that previousNode returns; nothing else in this class reads them.
     */
    private LayoutTreeNode next2, previous2;
    /**
     * Set by onBind and returned by getOwnerNode. A null host makes isBound false, and
     * computeWidth and computeAvailableWidth check for that before reading document options.
     */
    private BlockContainer host;
    /**
     * Integer.MIN_VALUE marks the width as unmeasured. computeWidth fills it on demand, and
     * insertBefore and unlinkFromTree put MIN_VALUE back so the next call measures again.
     */
    protected int cachedWidth = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE here is what isLeaf tests for; clearChildren restores it.
     */
    private int order = Integer.MIN_VALUE;
    /**
     * Held as a short, so setNestingDepth keeps only the low 16 bits of its argument; 70000 reads
     * back as 4464.
     */
    private short depth;
    // bits 0-5: single flags, bits 6-8: state bits, bits 12-15: level (15 means stored in the extension)
    private int styleBits;
    /**
     * A position value handed in by setIndex and read back through indexValue; this class never
     * computes it.
     */
    private int index;
    /**
     * The run format. Most measuring methods dereference it without a null check;
     * getAvailableWidth is the only one that treats a null format as 0.
     */
    private TextFormat context;
    /**
     * Created lazily by ensureExtension. It holds the start, end, parent and next links, the
     * style, line index and depth, and any level that does not fit in four bits. Readers test
     * hasExtension first and fall back to defaults or to the chain links when it is null.
     */
    protected NodeInfo extension;

    int getExtraHeight() {
        return 0;
    }

    /**
     * Only the low 16 bits take part, and the masked field is shifted down; readStyleBits(448, 6)
     * yields the three state bits as a value from 0 to 7.
     */
    protected int readStyleBits(int mask, int shift) {
        return ((styleBits & 0xFFFF) & mask) >> shift;
    }

    /**
     * Walks backward through getPreviousSibling, which is the start link kept in the extension. It
     * begins at this box, or at its previous sibling when b is set. It returns the first TreeNode
     * whose getType is listed in array, or the first TreeNode at all when array is empty. Boxes
     * that are not TreeNodes are passed over, and reaching the end of the chain yields null.
     */
    TreeNode findPreviousOfType(boolean b, int... array) {
        for (InlineItem child = b ? this.getPreviousSibling() : this; child != null; child = child.getPreviousSibling()) {
            if (child instanceof TreeNode) {
                final TreeNode treeNode = (TreeNode)child;
                if (array.length <= 0 || ArrayUtils.indexOf(array, treeNode.getType(), 0, array.length) >= 0) {
                    return treeNode;
                }
            }
        }
        return null;
    }

    /**
     * Copies layout state into item, or into a fresh clone when it is null. The clone is cut
     * loose from host, owner, row, holder and both list links, so it sits in no list until
     * inserted.
     */
    InlineItem copyTo(InlineItem item) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (item == null) {
            item = (InlineItem)this.cloneRaw();
            item.onBind((BlockContainer)null);
            item.setOwner((ContainerElement)null);
            item.setDelegate((LayoutItem)null);
            item.setOwnerRef((NodeHolder)null);
            item.next = null;
            item.previous = null;
        }
        // Format and state bits are set whether item is a fresh clone or a box passed in. On a
        // passed-in box with an owner, a changed format triggers a layout pass through setContext.
        item.setContext(this.getContext());
        item.setStyleBits(this.getStyleBits());
        // Only style and next node are carried from the extension, and only when one of them is
        // set; otherwise item keeps whatever extension it already had.
        if (this.hasExtension() && (this.extension.getStyle() != null || this.extension.getNextNode() != null)) {
            item.extension = new NodeInfo();
            item.extension.setStyle(this.extension.getStyle());
            item.extension.setNextNode(this.extension.getNextNode());
        }
        // Set last through setLevel, so a level of 15 or more lands in item's extension, which is
        // created here if the step above did not create it.
        item.setLevel(this.getSpanCount());
        return item;
    }

    /**
     * Replaces the bits under the style mask with n shifted left by value and leaves the other low
     * bits alone. Bits of n outside the mask are dropped, and the upper 16 bits of styleBits are
     * cleared.
     */
    protected void writeStyleBits(int style, int value, int n) {
        this.styleBits = ((this.styleBits & 0xFFFF) & ~style) | (n << value) & style;
    }

    void setContext(TextFormat context) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Compared by reference, so an equal but distinct format still counts as a change. Only a
        // change asks the owner for layoutPass(3).
        if (context != this.context) {
            this.context = context;
            if (this.getOwner() != null) {
                this.getOwner().layoutPass(3);
            }
        }
    }

    void setStyleSpan(final ParagraphFormat2 style) {
        // Allocates the extension even when style is null, so hasExtension is true after this
        // call.
        this.ensureExtension();
        if (style != this.extension.getStyle()) {
            this.extension.setStyle(style);
        }
    }

    @Override
    public void addChild(final LayoutTreeNode previous2) {
        this.previous2 = previous2;
    }

    /**
     * hashMap maps boxes of a source tree to their copies, and this box takes the copies of
     * item's previous sibling and linked node. A previous sibling missing from the map
     * clears the link, while a missing linked node is skipped.
     */
    void relinkFromMap(final HashMap hashMap, final InlineItem item) {
        if (item.getPreviousSibling() != null) {
            this.setLinkedBox((InlineItem)hashMap.get(item.getPreviousSibling()));
        }
        if (item.getLinkedNode() != null) {
            final InlineItem linkedBox2 = (InlineItem)hashMap.get(item.getLinkedNode());
            if (linkedBox2 != null) {
                // The link is made both ways: this box is told of the copy first, and then
                // whatever this.getLinkedNode returns is told of this box. The base onChildAdded
                // records nothing.
                this.onChildAdded(linkedBox2);
                this.getLinkedNode().onChildAdded(this);
            }
        }
    }

    @Override
    boolean isLastInParent() {
        // True when the inherited next field is null, that is, when getPreviousLinked has no box.
        return this.getPreviousLinked() == null;
    }

    @Override
    int getFlags() {
        return 64;
    }

    @Override
    boolean layoutPass(final int n) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Calls setAps(null) on every call. Only when bit 0x2 of n is set is the same n passed to
        // the owner and the owner node invalidated; layoutPass(3) propagates, layoutPass(1) stops
        // here. The result is always false.
        this.setAps((ChartElement)null);
        if ((n & 0x2) != 0x0) {
            if (this.getOwner() != null) {
                this.getOwner().layoutPass(n);
            }
            if (this.getOwnerNode() != null) {
                this.getOwnerNode().invalidate();
            }
        }
        return false;
    }

    void unlinkFromTree() {
        // Removes the box in next (the one canMergeWith compares against) from the owner's list
        // and from the chain. Everything read from that neighbour happens before its owner and
        // delegate are nulled, because getBlockBox and getRowNode go through them. Both the owner
        // node and next must be non-null.
        this.setCachedWidth(Integer.MIN_VALUE);
        // Works on the result of copyCursor rather than on the cursor getCursor returns, unlike
        // insertBefore.
        final ListCursor copyCursor = this.getOwnerNode().getCursor().copyCursor();
        copyCursor.moveTo(this.getPreviousLinked());
        copyCursor.removeCurrent();
        copyCursor.movePrevious();
        // This box inherits the neighbour's flag 8. It also takes over the neighbour's place as
        // the line box's recorded previous sibling, and as the row's last child, when the
        // neighbour held those roles.
        this.setKeepTogether(this.getPreviousLinked().hasBreakAfter());
        if (this.getPreviousLinked().isLastChild()) {
            this.getPreviousLinked().getBlockBox().setPreviousSibling(this);
        }
        if (this.getPreviousLinked().endsRun()) {
            this.getPreviousLinked().getRowNode().setLastChild(this);
        }
        // The neighbour is cut loose, then next skips over it and the following box's back link
        // points to this box. At the chain's end, next becomes null.
        this.next.setOwner(null);
        this.next.setDelegate(null);
        this.next = this.next.next;
        if (this.next != null) {
            this.next.previous = this;
        }
    }

    @Override
    public LayoutTreeNode nextNode() {
        return this.previous2;
    }

    @Override
    public LayoutTreeNode previousNode() {
        return this.next2;
    }

    TextFormat getContext() {
        return this.context;
    }

    /** The run formatting of this node; the renderers take the form field colours from it. */
    TextFormat getStyle() {
        return this.context;
    }

    int getOffsetStart() {
        // For example, left 40 with break-before set and a border extent of 2 gives 42; without
        // the flag, or for a placeholder, the result is 40.
        return this.getLeft() + this.getLeadingInset();
    }

    void setLinkedBox(final InlineItem altNode) {
        // An extension is created only to store a non-null box; clearing with null on a box that
        // has no extension allocates nothing.
        if (altNode != null) {
            this.ensureExtension();
        }
        if (this.hasExtension()) {
            this.extension.setStartNode(altNode);
        }
    }

    ParagraphFormat2 getBorderStart() {
        return this.hasExtension() ? this.extension.getStyle() : null;
    }

    /**
     * An empty hook that relinkFromMap calls on both sides of a link.
     */
    void onChildAdded(final InlineItem item) {
    }

    void setHidden(final boolean b) {
        // Writes only on a change. The flag is state bit 0x4, which is bit 8 of styleBits and the
        // bit isCollapsed reads; the mask 0xFFFFFFFB clears it.
        if (b != this.isCollapsed()) {
            this.setStyleBits(b ? (this.getStyleBits() | 0x4) : (this.getStyleBits() & 0xFFFFFFFB));
        }
    }

    boolean hasBreakBefore() {
        // Flag 4, written by setBreakBefore; when set, it adds the border extent on the leading
        // side.
        return this.hasStyleBit(4);
    }

    int getLeadingInset() {
        return this.computeTrailingGap(this.hasBreakBefore());
    }

    boolean hasBreakAfter() {
        // Flag 8 is shared with setKeepTogether, so setting keep-together also makes this report a
        // break after and adds the trailing inset.
        return this.hasStyleBit(8);
    }

    void setAltNode(final InlineItem item) {
        // A parent node, like the end node set by setEndLink, makes hasCellBinding true and
        // redirects getNextMatch away from the chain links.
        this.ensureExtension();
        this.extension.setParentNode(item);
    }

    void setEndLink(final InlineItem item) {
        this.ensureExtension();
        this.extension.setEndNode(item);
    }

    void setNextLink(final InlineItem item) {
        // Read back by getBorderEnd and carried over by copyTo.
        this.ensureExtension();
        this.extension.setNextNode(item);
    }

    boolean isCollapsed() {
        return (this.getStyleBits() & 0x4) != 0x0;
    }

    boolean isTableCell() {
        return this.getRole() == 3;
    }

    boolean isWrapping() {
        // Dereferences the format, so a box with a null context throws here.
        return this.getContext().isShadow();
    }

    InlineItem getParentBox() {
        // The box in next, and only when it sits in the same line box; otherwise null.
        return (InlineItem)this.getNext();
    }

    int getDepth() {
        return this.depth;
    }

    void setNestingDepth(final int n) {
        this.depth = (short)n;
    }

    private void syncTable() {
        // The row cache is invalidated only when the delegate's container reports kind 16; a box
        // without a delegate skips the step.
        if (this.getDelegate() != null && this.getDelegate().getContainer().getKind() == 16) {
            this.getRowNode().invalidateCache();
        }
    }

    int getAlignment() {
        // A line index other than -1 set through setSpanEnd takes priority. With no extension, or
        // with -1 stored, the value comes from the format's isShadow flag through
        // ValueCodec.toInt. canMergeWith requires both boxes to have equal alignment.
        return this.hasExtension() && this.extension.getLineIndex() != -1 ? this.extension.getLineIndex() : ValueCodec.toInt(Boolean.valueOf(this.isWrapping()));
    }

    boolean isSkipped() {
        // Flag 1, written by setSkipped.
        return this.hasStyleBit(1);
    }

    StoryBase getStyleRules() {
        return null;
    }

    boolean isContinued() {
        // Flag 2, written by setContinued.
        return this.hasStyleBit(2);
    }

    boolean isRowGroup() {
        return this.getRole() == 2;
    }

    int getBaseline() {
        return 0;
    }

    /**
     * Type 0 is never visible. Type 25604 is visible only while its side border has no anchor, that
     * is while the node sits inline.
     */
    boolean hasVisibleSpan() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // For type 25604 the extension's style must be set, because getBorderStart is dereferenced
        // without a null check.
        return this.hasNoStyle() != 0 && (this.hasNoStyle() != 25604 || !this.getBorderStart().getSideBorder().hasAnchor());
    }

    TableCell getRowNode() {
        return (TableCell)this.getDelegate();
    }

    int getSpanCount() {
        // A four-bit field in bits 12 to 15 (mask 61440). The value 15 is an escape meaning the
        // real level is in the extension: setLevel(20) stores 15 here and 20 in the extension, and
        // this returns 20.
        final int n = this.readStyleBits(61440, 12);
        return n == 15 ? this.extension.getHeight() : n;
    }

    void setLevel(final int n) {
        // Values 0 to 14 fit inline. The value 15, larger values and negative values go to the
        // extension, because 15 itself is reserved as the escape.
        if (n >= 0 && n < 15) {
            this.writeStyleBits(61440, 12, n);
        }
        else {
            this.writeStyleBits(61440, 12, 15);
            this.ensureExtension();
            this.extension.setHeight(n);
        }
    }

    @Override
    boolean isValid() {
        return true;
    }

    void applyStyle(final StoryBase storyBase) {
    }

    void applyLayout(final StoryTypeCache storyTypeCache) {
    }

    abstract int hasNoStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    private boolean hasInlineContent() {
        // True for a nonzero line spacing in the format, or for a font name that passes
        // FontMetricsInfo's test. canMergeWith refuses a merge when this holds on either side.
        return this.getContext().getLineSpacing() != 0 || FontMetricsInfo.isMicrosoftSansSerif(this.getContext().getFontName());
    }

    int computeBorderOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Net width, with the leading dropped when the document's noLeading option is set. Unlike
        // computeAvailableWidth, this assumes the box has a root.
        return this.computeNetWidth(this.getRoot().getDocument().getFontTable().getNoLeading());
    }

    protected boolean hasStyleBit(final int n) {
        // True only when every bit of n is set in the low 16 bits: hasStyleBit(12) needs both flag
        // 4 and flag 8, and n of 0 is always true.
        return ((this.styleBits & 0xFFFF) & (n & 0xFFFF)) == (n & 0xFFFF);
    }

    @Override
    int getTop() {
        // The line box level minus the ascent, plus the metric adjustment when the metrics are
        // marked adjusted. Level 100, ascent 12 and adjustment 3 give 91, or 88 when unadjusted.
        return this.getBlockBox().getMetrics().isAdjusted() ? (this.getBlockBox().getLevel() - this.getBlockBox().getMetrics().ascent + this.getBlockBox().getMetrics().adjustment) : (this.getBlockBox().getLevel() - this.getBlockBox().getMetrics().ascent);
    }

    int computeHeightOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The rounded descent, using the row-group variant of the font face for row-group boxes,
        // plus the bottom padding; a placeholder gives 0.
        return this.isPlaceholder() ? 0 : (this.getContext().getCachedFontFace().descentRounded(this.isRowGroup()) + this.getBottomPadding());
    }

    InlineItem findPreviousMatch() {
        // A match counts only inside this box's line box; a match in another line box yields null.
        return (this.getPreviousMatch() != null && this.getPreviousMatch().getBlockBox() == this.getBlockBox()) ? this.getPreviousMatch() : null;
    }

    InlineItem getPreviousSibling() {
        return this.hasExtension() ? this.extension.getStartNode() : null;
    }

    StoryTypeCache createLayout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return null;
    }

    BoxRunWrapper createSpan(final boolean b) {
        // The base box cannot produce a span, so this always throws IllegalStateException.
        throw new IllegalStateException();
    }

    boolean isEmpty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return false;
    }

    InlineItem getPreviousLinked() {
        // Returns the box in the inherited next field; canMergeWith compares against it and
        // unlinkFromTree removes it.
        return (InlineItem)this.next;
    }

    protected boolean hasExtension() {
        return this.extension != null;
    }

    boolean isPlaceholder() {
        return (this.getStyleBits() & 0x1) != 0x0;
    }

    InlineItem findContainer() {
        // With a cell binding, the result is the extension's end node; otherwise it is the box in
        // next. Either way, it counts only within the same line box.
        return this.hasCellBinding() ? this.findPreviousMatch() : this.getParentBox();
    }

    int getTrailingInset() {
        return this.computeTrailingGap(this.hasBreakAfter());
    }

    boolean isSpacer() {
        return false;
    }

    @Override
    int getRight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The measured width plus both insets: a width of 50 with both break flags set and a
        // border extent of 2 gives 54.
        return this.computeWidth() + this.getLeadingInset() + this.getTrailingInset();
    }

    void setSpanStart(final int depth) {
        this.ensureExtension();
        // A nonzero depth overrides the type-derived value in getMeasure; passing 0 restores the
        // default.
        this.extension.setDepth(depth);
    }

    protected void ensureExtension() {
        if (!this.hasExtension()) {
            this.extension = new NodeInfo();
        }
    }

    @Override
    public boolean isLeaf() {
        return this.depthValue() == Integer.MIN_VALUE;
    }

    @Override
    public void clearChildren() {
        this.setDepth(Integer.MIN_VALUE);
    }

    IntRect getBoundingRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Spans from the offset start across the measured width. Vertically it runs from the
        // border extent below the top to the same extent above the line box's bottom boundary: top
        // 88, extent 2 and boundary 20 give y 90 and height 16.
        return new IntRect(this.getOffsetStart(), this.getTop() + this.getContext().getBorder().computeExtent(), this.computeWidth(), this.getBlockBox().getBottomBoundary() - this.getContext().getBorder().computeExtent() * 2);
    }

    int getAvailableWidth() {
        final int level = this.getBlockBox().getLevel();
        // The format's offset, or 0 when there is no format, added to the line box level.
        return ((this.getContext() == null) ? 0 : this.getContext().computeOffset()) + level;
    }

    int getBaseOffset() {
        return 0;
    }

    /**
     * Called by InlineItemCursor.findNextNode on each visited node with a nonzero base offset, with
     * phase 1. Fields, page numbers and form fields fill in their content here; a node without
     * such content has nothing to update.
     */
    void onIndexChange(int phase) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    void setBreakBefore(final boolean b) {
        this.setStyleFlag(4, b);
    }

    /**
     * The cursor places item after this box, while the chain links below make it this box's
     * previous neighbour. Throws IllegalStateException if this box is not in the owner's list.
     */
    void insertBefore(final InlineItem item) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final ListCursor cursor = this.getOwnerNode().getCursor();
        if (!cursor.moveTo(this)) {
            throw new IllegalStateException();
        }
        cursor.insertAfter(item);
        // item takes over this box's format, start link, level, mark, position and both break
        // flags, and is bound to the same owner node.
        item.setContext(this.getContext());
        item.setLinkedBox(this.getPreviousSibling());
        item.setLevel(this.getSpanCount());
        item.setMarked(this.isMarked());
        item.setLeft(this.getLeft());
        item.setTop(this.getTop());
        item.setBreakBefore(this.hasBreakBefore());
        item.setKeepTogether(this.hasBreakAfter());
        item.onBind(this.getOwnerNode());
        // Clears this box's width cache so the next computeWidth measures again.
        this.setCachedWidth(Integer.MIN_VALUE);
        // Only a box with a delegate row is part of the chain. In that case item is spliced in
        // between this box and the box in this box's previous field, becomes the row's first child
        // if this box started the run, and is added to the line box. Without a delegate, item sits
        // only in the owner's list.
        if (this.hasParentNode()) {
            // Read before the splice, while this box still has its old previous link.
            final boolean startsNewRun = this.startsNewRun();
            item.setDelegate(this.getRowNode());
            item.next = this;
            item.previous = this.previous;
            if (item.previous != null) {
                // item.getNextLinked() is the old previous box; its next field now points at item
                // instead of this box.
                item.getNextLinked().next = item;
            }
            this.previous = item;
            if (startsNewRun) {
                this.getRowNode().setFirstChild(item);
            }
            this.getBlockBox().insertNode((LayoutElement)item);
        }
    }

    @Override
    int getBottom() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Filled lazily from the line box's bottom boundary on the first call and kept from then
        // on, so a later change in the line box is not seen unless the stored value is set again.
        if (Integer.MIN_VALUE == super.getBottom()) {
            super.setBottom(this.getBlockBox().getBottomBoundary());
        }
        return super.getBottom();
    }

    void setContinued(final boolean b) {
        this.setStyleFlag(2, b);
    }

    boolean hasCellBinding() {
        // True when the extension holds an end node or a parent node (set by setEndLink or
        // setAltNode). Then getPreviousMatch and getNextMatch use those nodes instead of the chain
        // links, until clearBindings removes them.
        return this.hasExtension() && (this.extension.getEndNode() != null || this.extension.getParentNode() != null);
    }

    void setSpanEnd(final int lineIndex) {
        this.ensureExtension();
        // Feeds getAlignment; storing -1 makes getAlignment fall back to the format's flag.
        this.extension.setLineIndex(lineIndex);
    }

    boolean isMarked() {
        return (this.getStyleBits() & 0x2) != 0x0;
    }

    int getRole() {
        // Base role 0 is neither a row group (2) nor a table cell (3).
        return 0;
    }

    @Override
    public int depthValue() {
        return this.order;
    }

    void setPlaceholder(final boolean b) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Placeholder is state bit 0x1, which is bit 6 of styleBits. A placeholder measures as
        // zero width, height and boundary, so a change triggers layoutPass(3), which propagates to
        // the owner.
        if (b != this.isPlaceholder()) {
            this.setStyleBits(b ? (this.getStyleBits() | 0x1) : (this.getStyleBits() & 0xFFFFFFFE));
            this.layoutPass(3);
        }
    }

    boolean isBlockLevel() {
        return false;
    }

    InlineItem findNextMatch() {
        return (this.getNextMatch() != null && this.getNextMatch().getBlockBox() == this.getBlockBox()) ? this.getNextMatch() : null;
    }

    void onLevelChange(final int n) {
    }

    boolean isInTableContext() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Checks the box in previous, then the box in next, each only within the same line box.
        // Either one counts when it has type 10754 or is a row group.
        return (this.getNextSiblingBox() != null && (this.getNextSiblingBox().hasNoStyle() == 10754 || this.getNextSiblingBox().isRowGroup())) || (this.getParentBox() != null && (this.getParentBox().hasNoStyle() == 10754 || this.getParentBox().isRowGroup()));
    }

    InlineItem getLinkedNode() {
        return null;
    }

    InlineItem getNextLinked() {
        return (InlineItem)this.previous;
    }

    @Override
    public void setDepth(final int order) {
        this.order = order;
    }

    void setMarked(final boolean b) {
        // Unlike setHidden and setPlaceholder, this writes even when the value is unchanged and
        // requests no layout pass.
        this.setStyleBits(b ? (this.getStyleBits() | 0x2) : (this.getStyleBits() & 0xFFFFFFFD));
    }

    int computeOffset(final int n) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The measured width plus whichever insets apply at node index n.
        return this.computeWidth() + this.computeOffsetFor(n);
    }

    int computeOffsetFor(final int n) {
        // The leading inset applies only at n 0, and the trailing inset from the last index,
        // getNodeCount() - 1, onward. With 3 nodes, n 0 gets the leading inset, n 2 the trailing
        // one and n 1 neither; with the base count of 0, n 0 gets both.
        int offset = 0;
        if (n == 0) {
            offset = 0 + this.getLeadingInset();
        }
        return n >= this.getNodeCount() - 1 ? offset + this.getTrailingInset() : offset;
    }

    // measures the text once and caches the result until the width is reset
    int computeWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int n = 0;
        if (!this.isPlaceholder()) {
            if (Integer.MIN_VALUE == this.cachedWidth) {
                // A bound East Asian box (row group = script type 2) counts its character spacing
                // twice (measure's doubleWidth) when the document balances single-byte and
                // double-byte widths (compat option 15), as SpaceRun and SymbolSpace do.
                if (this.getOwnerNode() != null && this.getRoot().getDocument().getFontTable().getBalanceSingleByteDoubleByteWidth() && this.isRowGroup()) {
                    n = 1;
                }
                // The text goes through the format's case mapping, but the length passed is that
                // of getText before mapping.
                this.cachedWidth = this.getContext().measure(this.getContext().mapCase(this.getText()), this.getText().length(), n != 0);
            }
            // From here n holds the result instead of the flag above. A placeholder bypasses the
            // cache and returns 0.
            n = this.cachedWidth;
        }
        return n;
    }

    void setCachedWidth(final int cachedWidth) {
        // Passing Integer.MIN_VALUE invalidates the cache; any other value is used as the width
        // without measuring.
        this.cachedWidth = cachedWidth;
    }

    private int getStyleBits() {
        // The state field in bits 6 to 8: value bit 0x1 is placeholder, 0x2 is marked and 0x4 is
        // collapsed.
        return this.readStyleBits(448, 6);
    }

    InlineItem findSiblingMatch() {
        // Mirror of findContainer: with a binding it uses the parent node from the extension,
        // otherwise the box in previous, both restricted to the same line box.
        return this.hasCellBinding() ? this.findNextMatch() : this.getNextSiblingBox();
    }

    void setSkipped(final boolean b) {
        this.setStyleFlag(1, b);
    }

    void setKeepTogether(final boolean b) {
        // Clearing this also removes hasBreakAfter and the trailing inset, since they read the
        // same flag 8.
        this.setStyleFlag(8, b);
    }

    InlineItem getPreviousMatch() {
        return this.hasCellBinding() ? this.extension.getEndNode() : this.getPreviousLinked();
    }

    void setSpanIndex(final int n) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    }

    @Override
    void detach() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The two underline steps and syncTable run before super.detach does its own work.
        UnderlineApplier.applyRunEffect(this);
        UnderlineApplier.applyToHolderIfStyled(this);
        this.syncTable();
        super.detach();
    }

    InlineItem getNextSiblingBox() {
        return (InlineItem)this.getPrevious();
    }

    /**
     * Base count 0; computeOffsetFor and canMergeWith's node cap read it.
     */
    int getNodeCount() {
        return 0;
    }

    @Override
    LayoutElement getNext() {
        // The box in next counts only when it shares this box's line box, so getNext returns null
        // across a line boundary.
        return (this.getPreviousLinked() != null && this.getPreviousLinked().getBlockBox() == this.getBlockBox()) ? this.getPreviousLinked() : null;
    }

    @Override
    LayoutElement getPrevious() {
        return (this.getNextLinked() != null && this.getNextLinked().getBlockBox() == this.getBlockBox()) ? this.getNextLinked() : null;
    }

    void setPositioned(final boolean b) {
        // Flag 16, also read by hasKeepTogether.
        this.setStyleFlag(16, b);
    }

    boolean isPositioned() {
        return this.hasStyleBit(16);
    }

    void setDetached(final boolean b) {
        this.setStyleFlag(32, b);
    }

    boolean isDetached() {
        return this.hasStyleBit(32);
    }

    /**
     * The layout stored a width with setRight (LineBoxLayout and LineJustifier stretch a line's
     * trailing hidden tab that way); the stored value stays Integer.MIN_VALUE until then.
     */
    boolean isPlaced() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Integer.MIN_VALUE != super.getRight();
    }

    /**
     * Left edge plus the width setRight stored. Not getRight(), which is computeWidth() plus the
     * insets, and for a hidden tab computeWidth() reads this value.
     */
    int getStopX() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.getLeft() + super.getRight();
    }

    int computeMinWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The rounded descent plus bottom padding plus the format's spacing-before, never below 0;
        // a placeholder gives 0. Descent 4, padding 0 and spacing -6 give 0, not -2.
        return this.isPlaceholder() ? 0 : Math.max(0, this.computeHeightOffset() + this.getContext().getSpacingBeforeValue());
    }

    InlineItem getNextMatch() {
        return this.hasCellBinding() ? this.extension.getParentNode() : this.getNextLinked();
    }

    void clearBindings() {
        if (this.hasExtension()) {
            // Removes both cell bindings so the match getters fall back to the chain links; other
            // extension data stays.
            this.extension.setEndNode(null);
            this.extension.setParentNode(null);
        }
    }

    int computeNetWidth(final boolean b) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Ascent (plus leading unless b is set) plus padding, minus the spacing-before, floored at
        // 0. Ascent 10, leading 2, padding 0 and spacing 3 give 9 with b false and 7 with b true.
        return this.isPlaceholder() ? 0 : Math.max(0, this.computeLeftInset(b) - this.getContext().getSpacingBeforeValue());
    }

    void adjustOffset(final int n) {
    }

    int getMeasure() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A nonzero extension depth from setSpanStart takes priority; otherwise the value comes
        // from the box type through ElementTypes.getKindBits.
        return (this.hasExtension() && this.extension.getDepth() != 0) ? this.extension.getDepth() : ElementTypes.getKindBits(this.hasNoStyle());
    }

    InlineItem splitAt(final int n) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        throw new IllegalStateException();
    }

    int getBottomPadding() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only types that ElementTypes.isSpecialChar accepts get the border extent as padding.
        return ElementTypes.isSpecialChar(this.hasNoStyle()) ? this.getContext().getBorder().computeExtent() : 0;
    }

    boolean hasKeepTogether() {
        // Flag 16 (set by setPositioned) or a collapsed line box; the line box part cannot be
        // cleared from this box.
        return this.hasStyleBit(16) || (this.getBlockBox() != null && this.getBlockBox().isCollapsed());
    }

    /**
     * When b is set, the external leading is skipped; callers pass the document's noLeading
     * compat option.
     */
    private int computeLeftInset(final boolean b) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int n = 0;
        if (!this.isPlaceholder()) {
            if (!b) {
                n = this.getContext().getCachedFontFace().leadingPixels(this.isRowGroup());
            }
            // Leading, when included, comes first; row-group boxes use the row-group variant of
            // each font metric.
            n = n + this.getContext().getCachedFontFace().ascentRounded(this.isRowGroup()) + this.getBottomPadding();
        }
        return n;
    }

    /**
     * Whether this box can be joined with the box from getPreviousLinked. A measure of 5121
     * matches any n. Every check must pass: type, measure, format, mark, skip state, alignment and
     * role class must agree, and neither box may have inline content. An AbstractMeasure neighbour, or an
     * AbstractCounter with a count above 0, never merges.
     */
    boolean canMergeWith(final int n) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.isLastChild()) {
            return false;
        }
        if (this.getMeasure() != 5121 && this.getMeasure() != n) {
            return false;
        }
        if (this.isMarked()) {
            return false;
        }
        if (this.getPreviousLinked().hasNoStyle() != this.hasNoStyle()) {
            return false;
        }
        if (this.getPreviousLinked() instanceof AbstractMeasure) {
            return false;
        }
        if (this.getMeasure() != this.getPreviousLinked().getMeasure()) {
            return false;
        }
        if (this.getContext() != this.getPreviousLinked().getContext()) {
            return false;
        }
        if (this.hasInlineContent() || this.getPreviousLinked().hasInlineContent()) {
            return false;
        }
        // This box is already known to be unmarked here, so this check requires the neighbour to
        // be unmarked too.
        if (this.getPreviousLinked().isMarked() != this.isMarked()) {
            return false;
        }
        // Caps the combined node count: 10000 and 7000 nodes (17000 in total) fail.
        if (this.getPreviousLinked().getNodeCount() + this.getNodeCount() > 16382) {
            return false;
        }
        // Written as a subtraction so the overflow test cannot overflow itself: widths of
        // 2,000,000,000 and 200,000,000 fail because their sum exceeds Integer.MAX_VALUE.
        if (Integer.MAX_VALUE - this.computeWidth() < this.getPreviousLinked().computeWidth()) {
            return false;
        }
        if (this instanceof AbstractCounter && ((AbstractCounter)this).countItems() > 0) {
            return false;
        }
        // Roles may differ only when neither box is a row group (role 2) or a table cell (role 3).
        if (this.getRole() != this.getPreviousLinked().getRole() && (this.isRowGroup() || this.getPreviousLinked().isRowGroup() || this.isTableCell() || this.getPreviousLinked().isTableCell())) {
            return false;
        }
        if (this.getAlignment() != this.getPreviousLinked().getAlignment()) {
            return false;
        }
        return this.isSkipped() == this.getPreviousLinked().isSkipped();
    }

    String getText() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return null;
    }

    void resetLayoutFlags() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // hasKeepTogether also counts a collapsed line box, which the clears below do not change,
        // so such a box gets a layout pass even when no flag was set. Flags 1, 2 and 32 and the
        // state bits are left alone.
        final boolean b = this.hasBreakBefore() | this.hasBreakAfter() | this.hasKeepTogether();
        this.setBreakBefore(false);
        this.setKeepTogether(false);
        this.setPositioned(false);
        if (b) {
            this.layoutPass(3);
        }
    }

    boolean hasParentNode() {
        // A delegate row is what makes insertBefore splice the new box into the chain.
        return this.getDelegate() != null;
    }

    boolean isBound() {
        return this.getOwnerNode() != null;
    }

    @Override
    public int indexValue() {
        return this.index;
    }

    @Override
    int getBottomBoundary() {
        // The rounded line height, using the row-group variant for row-group boxes; a placeholder
        // gives 0.
        return this.isPlaceholder() ? 0 : this.getContext().getCachedFontFace().lineHeightRounded(this.isRowGroup());
    }

    @Override
    public void removeChild(final LayoutTreeNode next2) {
        this.next2 = next2;
    }

    protected void setStyleFlag(final int n, final boolean b) {
        if (b) {
            // Works only on the low 16 bits; setting or clearing a flag also drops anything above
            // them.
            this.styleBits = ((this.styleBits & 0xFFFF) | (n & 0xFFFF));
        }
        else {
            this.styleBits = (~(n & 0xFFFF) & (this.styleBits & 0xFFFF));
        }
    }

    LineBox getBlockBox() {
        // The owner cast to LineBox; an owner of any other type causes a ClassCastException here.
        return (LineBox)this.getOwner();
    }

    InlineItem getBorderEnd() {
        return this.hasExtension() ? this.extension.getNextNode() : null;
    }

    @Override
    public void setIndex(final int index) {
        this.index = index;
    }

    int computeAvailableWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A box not yet attached (the line-number run) has no root, so it keeps the leading, as
        // computeWidth skips the width-balancing option for it.
        return this.computeLeftInset(this.getOwnerNode() != null && this.getRoot().getDocument().getFontTable().getNoLeading());
    }

    @Override
    protected Object cloneRaw() {
        try {
            // The checked CloneNotSupportedException is rethrown as IllegalStateException, so
            // copyTo need not declare it.
            return this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Override
    BlockContainer getOwnerNode() {
        return this.host;
    }

    @Override
    void onBind(final BlockContainer host) {
        this.host = host;
    }

    private int computeTrailingGap(final boolean b) {
        // The border extent when b holds and the box is not a placeholder, else 0; getLeadingInset
        // and getTrailingInset pass in the break-before and break-after flags.
        return (b && !this.isPlaceholder()) ? this.getContext().getBorder().computeExtent() : 0;
    }

    private void setStyleBits(final int n) {
        // Writes the three state bits; a value above 7 loses its high bits to the mask, so
        // setStyleBits(9) stores 1.
        this.writeStyleBits(448, 6, n);
    }
}
