/*
 * Lays out a cell of kind 32 that owns a span of inline children and a chain of LineBox boxes, and
 * uses createRenderer to decide which box each child or float box joins. Its min, max and float
 * widths come lazily from one WidthCalculator pass, converted from fiftieths. They stay cached
 * until invalidateCache clears them; setPaint calls invalidateCache, which acts only under a
 * parent of kind 16. Neighbouring cells can be tested for merging by style and leading content,
 * and onLayoutReset absorbs the cell from getNextNode into this one. unlinkItem and the insert and
 * remove hooks keep the first and last children and the box ends current.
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

/**
 * A block node of kind 32 holding a chain of InlineItem children from firstChild2 to lastChild2
 * and a chain of LineBox boxes from leftFloats to rightFloats. Its min, max and float widths
 * are cached until invalidateCache clears them.
 */
class TableCell extends LayoutItem {
    /**
     * Ends of the LineBox chain; onItemInserted and onItemRemoved overwrite them, and getFirstItem
     * and getLastItem read them back.
     */
    private LineBox leftFloats;
    private LineBox rightFloats;
    /**
     * Ends of this cell's span of the InlineItem chain; unlinkItem and onLayoutReset move them as
     * children leave or join.
     */
    private InlineItem firstChild2;
    private InlineItem lastChild2;
    // 0 = not yet known, 1 = all children are placeholders, -1 = otherwise
    private int contentFlag;
    // Integer.MIN_VALUE marks a width that still has to be computed
    private int minWidth = Integer.MIN_VALUE;
    private int maxWidth = Integer.MIN_VALUE;
    private int floatWidth = Integer.MIN_VALUE;

    /**
     * Starts InlineItemCursor.findNextNode at the first child, passed as both start and current
     * node, and returns the found node's available width; getPercentOffset scales alignment
     * against this value.
     */
    private int resolveBaseWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return InlineItemCursor.findNextNode(this.getFirstChild3(), this.getFirstChild3(), null, true, false).getAvailableWidth();
    }

    /**
     * One full WidthCalculator pass fills all three caches together, so the first width getter
     * called also pays for the other two. The calculator works in fiftieths, and
     * Units.unitsFromFiftieths converts each result.
     */
    private void computeWidths() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        WidthCalculator calc = new WidthCalculator(this);
        calc.calculateWidths();
        this.minWidth = Units.unitsFromFiftieths(calc.getMinWidth());
        this.maxWidth = Units.unitsFromFiftieths(calc.getMaxWidth());
        this.floatWidth = Units.unitsFromFiftieths(calc.getFloatWidth());
    }

    /**
     * Follows getPreviousLinked from the first child past every SizedNode and reports whether the
     * first other item is a hidden tab. A cell with no children, or with only SizedNode items,
     * gives false. isMergeableWith refuses a merge when this holds for the second cell.
     */
    private static boolean hasLeadingContent(TableCell cell) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        InlineItem box = cell.getFirstChild3();

        while(box != null && box instanceof SizedNode) {
            box = box.getPreviousLinked();
        }

        return box != null && ElementTypes.isHiddenTab(box.hasNoStyle());
    }

    /**
     * Cells match only when layout width, horizontal spacing, all four borders (indices 0 to 3)
     * and the six border sides (with between and bar) are equal. The first mismatch gives false.
     */
    private static boolean hasSameStyle(TableCell first, TableCell second) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean result = false;
        LayoutParagraphFormat style1 = first.getStyle();
        LayoutParagraphFormat style2 = second.getStyle();
        // getLayoutWidth can reach resolveBaseWidth through getPercentOffset, so even this first
        // test may walk the child chain.
        if(second.getLayoutWidth() == first.getLayoutWidth() && second.getHorizontalSpacing() == first.getHorizontalSpacing()) {
            for(int i = 0; i <= 3; ++i) {
                if(!style1.getBorders().getEdge(i).equals(style2.getBorders().getEdge(i))) return result;
            }

            // The whole border set: top, bottom, left, right, between (horizontal) and bar
            // (vertical). Paragraphs group only when all their border settings are the same.
            if(style1.getBorders().equals(style2.getBorders())) {
                result = true;
            }

        }
        return result;
    }

    /**
     * Picks the LineBox a child joins. That is the owner of the previous content unless that
     * content is a tab, else the next content's owner when the child is a cell type, else a new
     * box inserted between the two neighbours' owners.
     */
    ContainerElement resolveChildBox(InlineItem child) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutElement prev = this.findPrevContentFrom(child);
        LayoutElement next = this.findNextContentFrom(child);
        ContainerElement result;
        // The previous content is cast to InlineItem to read its type, so a previous neighbour
        // here must be an inline item. Example: when it is a tab, a cell-type child that has a
        // next neighbour joins that neighbour's box instead.
        if(prev != null && !ElementTypes.isTabType(((InlineItem)prev).hasNoStyle())) {
            result = prev.getOwner();
        } else if(next != null && ElementTypes.isCellType(child.hasNoStyle())) {
            result = next.getOwner();
        } else {
            // A missing neighbour leaves its owner null, and both owners go to insertItem with the
            // new box; with no neighbours at all both are null.
            LayoutElement prevOwner = prev != null?prev.getOwner():prev;
            LayoutElement nextOwner = next != null?next.getOwner():next;
            LineBox box = new LineBox();
            this.insertItem(prevOwner, nextOwner, box, true);
            result = box;
        }

        return result;
    }

    /**
     * Gives a float box the box that owns the previous content, else the box that owns the next
     * content. With neither, the parent node's createRenderer picks the container, so the choice
     * moves one level up.
     */
    private ContainerElement resolveFloatBox(LineBox floatBox) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutElement prev = this.findPrevContentFrom(floatBox);
        ContainerElement result;
        if(prev != null) {
            result = prev.getOwner();
        } else {
            LayoutElement next = this.findNextContentFrom(floatBox);
            result = next != null?next.getOwner():this.getParentNode().createRenderer(floatBox);
        }

        return result;
    }

    /**
     * Climbs through ItemChain.getFirst from the given node, which may itself be the answer, until
     * it meets a kind 32 node. It returns null when the chain runs out first. Each node passed on
     * the way is cast to ItemChain, so a node of another class throws ClassCastException.
     */
    static TableCell findEnclosingBlock(LayoutItem node) {
        LayoutItem current;
        for(current = node; current != null && 32 != current.getKind(); current = ((ItemChain)current).getFirst()) {
            ;
        }

        return (TableCell)current;
    }

    /**
     * The first call caches allChildrenEmpty in contentFlag, and later calls reuse it until
     * invalidateCache sets the flag back to zero. The result is true exactly when every child was
     * a placeholder at caching time.
     */
    boolean hasContent() {
        boolean result = true;
        if(this.contentFlag == 0) {
            this.contentFlag = this.allChildrenEmpty()?1:-1;
        }

        return this.contentFlag <= 0?false:result;
    }

    /**
     * Walks from the first child through getPreviousLinked and stops at the link after the last
     * child, so the last child is checked too; the first non-placeholder ends the walk with false.
     */
    boolean allChildrenEmpty() {
        boolean result;
        for(InlineItem child = this.getFirstChild3(); child != this.getLastChild2().getPreviousLinked(); child = child.getPreviousLinked()) {
            if(!child.isPlaceholder()) {
                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    void onLayoutReset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Merges only when the next node is also a cell and this cell's last child, if there is
        // one, is not a note type.
        if(this.getNextNode() != null && this.getNextNode().getKind() == this.getKind() && (this.getLastChild2() == null || !ElementTypes.isNoteType(this.getLastChild2().hasNoStyle()))) {
            // previous holds the cell from getNextNode, whose children move into this cell.
            TableCell previous = (TableCell)this.getNextNode();

            // All of that cell's boxes are detached first; the loop ends only once detach leaves
            // getLeftFloats null, and the moved children are then rebuilt into this cell's boxes.
            while(previous.getLeftFloats() != null) {
                previous.getLeftFloats().detach();
            }

            InlineItem child = previous.getLastChild2();

            // Starting at that cell's last child and following getNextLinked, each child is handed
            // to this cell with its owner cleared. The walk stops at the child whose previous
            // field is this cell's last child, where the two spans meet.
            while(true) {
                child.setDelegate(this);
                child.setOwner((ContainerElement)null);
                if(child.previous == this.getLastChild2()) {
                    // This cell now ends where the absorbed cell ended. From the meeting child,
                    // every child still parented by this cell gets a box from createRenderer,
                    // following getPreviousLinked.
                    this.setLastChild(previous.getLastChild2());

                    while(child != null && this == child.getParentNode()) {
                        ((LineBox)this.createRenderer((LayoutElement)child)).insertNode((LayoutElement)child);
                        child = child.getPreviousLinked();
                    }

                    // The absorbed cell's style is read before that cell is told it changed, then
                    // applied here; setPaint also clears this cell's cached widths.
                    LayoutParagraphFormat style = ((TableCell)this.getNextNode()).getStyle();
                    this.getNextNode().notifyChanged();
                    this.setPaint(style);
                    return;
                }

                child = child.getNextLinked();
            }
        }
    }

    /**
     * Empties every LineBox box, then recreates boxes for children from the last child onward
     * until one already has a block box.
     */
    @Override
    void onPaintChanged() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The outer loop stops only when no box is left, so detaching a box's last node through
        // detachNode must also drop that box from this cell.
        while(this.getLeftFloats() != null) {
            LineBox box = this.getLeftFloats();

            while(box.getFirstNode() != null) {
                box.detachNode(box.getFirstNode(), true);
            }
        }

        InlineItem child;
        for(child = this.getLastChild2(); child != null && child.getBlockBox() == null; child = child.getNextLinked()) {
            this.createRenderer((LayoutElement)child).insertNode(child);
        }

    }

    void setFirstChild(InlineItem firstChild) {
        this.firstChild2 = firstChild;
    }

    @Override
    void onItemInserted(LayoutElement node) {
        // Casts the reported node to LineBox and stores it as the first box, which getFirstItem
        // returns; a node of another class throws ClassCastException.
        this.setLeftFloats((LineBox)node);
    }

    void setLeftFloats(LineBox leftFloats) {
        this.leftFloats = leftFloats;
    }

    @Override
    void setPaint(CachedValue paint) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Every style change drops the cached widths and the content flag, but only while the
        // parent has kind 16, since invalidateCache checks that.
        super.setPaint(paint);
        this.invalidateCache();
    }

    /**
     * When previous is true, this cell comes first and the cell from getNextNode second. When it
     * is false, the cell from getPreviousNode comes first and this cell second. Example: false
     * with a kind 32 predecessor P compares P with this cell, and fails if this cell starts with a
     * hidden tab.
     */
    boolean isMergeableWith(boolean previous) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutItem neighbor;
        if(previous) {
            neighbor = this.getNextNode();
        } else {
            neighbor = this.getPreviousNode();
        }

        boolean result;
        // A neighbour that is absent or not a cell ends the check with false before any cast.
        if(neighbor == null || neighbor.getKind() != 32) {
            result = false;
            return result;
        }

        TableCell first = previous?this:(TableCell)neighbor;
        TableCell second;
        if(previous) {
            second = (TableCell)neighbor;
        } else {
            second = this;
        }

        result = hasLeadingContent(second)?false:hasSameStyle(first, second);
        return result;
    }

    @Override
    LayoutElement getFirstItem() {
        return this.getLeftFloats();
    }

    void setLastChild(InlineItem lastChild) {
        this.lastChild2 = lastChild;
    }

    @Override
    void onItemRemoved(LayoutElement node) {
        // Stores the reported node as the last box, which getLastItem returns, with the same
        // LineBox cast as onItemInserted.
        this.setRightFloats((LineBox)node);
    }

    void setRightFloats(LineBox rightFloats) {
        this.rightFloats = rightFloats;
    }

    /**
     * Flag 64 marks a InlineItem child and flag 32 a LineBox box. Any other flag throws
     * IllegalArgumentException.
     */
    @Override
    ContainerElement createRenderer(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ContainerElement renderer;
        // The flag alone decides the cast, so a node must carry the flag that matches its class.
        if(node.getFlags() == 64) {
            renderer = this.resolveChildBox((InlineItem)node);
        } else {
            if(node.getFlags() != 32) {
                throw new IllegalArgumentException();
            }

            renderer = this.resolveFloatBox((LineBox)node);
        }

        return renderer;
    }

    @Override
    LayoutElement getLastItem() {
        return this.getRightFloats();
    }

    @Override
    void unlinkItem(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Flag 32 boxes go to the base class, flag 64 children are spliced out here, and any other
        // flag is ignored.
        switch(node.getFlags()) {
            case 32:
                super.unlinkItem(node);
                break;
            case 64: {
                InlineItem child = (InlineItem)node;
                // First and last are moved before the splice, because both updates read the
                // child's own links. The new first child is the neighbour by getPreviousLinked,
                // kept only if its row node is this cell; otherwise the cell has no first child.
                if(child == this.getFirstChild3()) {
                    this.setFirstChild(this.getFirstChild3().getPreviousLinked() != null && this == this.getFirstChild3().getPreviousLinked().getRowNode()?this.getFirstChild3().getPreviousLinked():null);
                }

                // The last child likewise falls back to its getNextLinked neighbour when the node
                // in the child's previous field has this cell as parent, else to null.
                if(child == this.getLastChild2()) {
                    this.setLastChild(this.getLastChild2().getNextLinked() != null && this == this.getLastChild2().previous.getParentNode()?this.getLastChild2().getNextLinked():null);
                }

                // unlink the child from its neighbours
                if(child.getNextLinked() != null) {
                    child.previous.next = child.next;
                }

                if(child.getPreviousLinked() != null) {
                    child.next.previous = child.previous;
                }

                // Once the final child is gone, getFirstChild3 is null and the cell calls
                // notifyChanged.
                child.setDelegate((LayoutItem)null);
                if(this.getFirstChild3() == null) {
                    this.notifyChanged();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Empty means no children and no LineBox boxes.
     */
    @Override
    boolean isEmpty() {
        return this.getFirstChild3() == null && this.getLeftFloats() == null;
    }

    LineBox getLeftFloats() {
        return this.leftFloats;
    }

    LineBox getRightFloats() {
        return this.rightFloats;
    }

    InlineItem getFirstChild3() {
        return this.firstChild2;
    }

    @Override
    int getKind() {
        return 32;
    }

    InlineItem getLastChild2() {
        return this.lastChild2;
    }

    LayoutParagraphFormat getStyle() {
        return (LayoutParagraphFormat)this.getPaint();
    }

    @Override
    LayoutItem createCopy() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The copy gets this cell's style but no children or boxes, and its widths start
        // uncomputed.
        TableCell copy = new TableCell();
        copy.setPaint(this.getStyle());
        return copy;
    }

    TableCell getPreviousSibling() {
        // Returns the row node of the first child's getNextLinked neighbour, or null when there is
        // no such neighbour; the cell must have a first child.
        return this.getFirstChild3().getNextLinked() != null?this.getFirstChild3().getNextLinked().getRowNode():null;
    }

    /**
     * The cached value is returned as is until invalidateCache puts back the Integer.MIN_VALUE
     * marker.
     */
    int getMinWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Integer.MIN_VALUE == this.minWidth) {
            this.computeWidths();
        }

        return this.minWidth;
    }

    int getFloatWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The same lazy rule applies, but float width comes from the LineBox chain rather than
        // from the children.
        if(this.floatWidth == Integer.MIN_VALUE) {
            this.computeWidths();
        }

        return this.floatWidth;
    }

    int getMaxWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(Integer.MIN_VALUE == this.maxWidth) {
            this.computeWidths();
        }

        return this.maxWidth;
    }

    /**
     * Resets the three widths and the content flag, and passes the change to the parent, only when
     * the parent has kind 16. Under any other parent, or with none, nothing is cleared and the old
     * values stay cached.
     */
    void invalidateCache() {
        if(this.getParentNode() != null && 16 == this.getParentNode().getKind()) {
            this.minWidth = Integer.MIN_VALUE;
            this.maxWidth = Integer.MIN_VALUE;
            this.floatWidth = Integer.MIN_VALUE;
            this.contentFlag = 0;
            ((LayoutNode)this.getParentNode()).invalidate2();
        }

    }

    /**
     * Adds getPercentOffset only for a frameless style with negative alignment. Example: left
     * indent 100, space before 20 and alignment -30 with hasDefaultAlignment false give 120 - 30 =
     * 90.
     */
    int getLayoutWidth() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int width = this.getStyle().getLeftIndent() + this.getStyle().getSpaceBefore();
        return !this.getStyle().hasFrame() && this.getStyle().getAlignment() < 0?width + this.getPercentOffset():width;
    }

    /**
     * Bit 65536 marks an indent in hundredths of a character (key 1175, kept unconverted; the
     * format's defaults and CellFactory set the bit). Then alignment is a percentage of
     * resolveBaseWidth: alignment 25 on a base of 800 gives 200, truncated by integer division.
     * Otherwise alignment is used as is.
     */
    int getPercentOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A negative alignment gives a negative offset: -25 on a base of 805 gives -201, because
        // Java integer division truncates toward zero.
        return this.getStyle().hasDefaultAlignment()?this.getStyle().getAlignment() * this.resolveBaseWidth() / 100:this.getStyle().getAlignment();
    }

    /**
     * hasSameStyle compares this sum, and WidthCalculator adds it to both widths.
     */
    int getHorizontalSpacing() {
        return this.getStyle().getRightIndent() + this.getStyle().getLineSpacing();
    }
}
