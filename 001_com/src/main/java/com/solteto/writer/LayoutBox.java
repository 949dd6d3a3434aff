/*
 * Lays out and draws the column boxes of a section. Boxes are chained by their next and previous
 * links into groups that share one head box, and most group queries walk from the head while each
 * box's head still matches. layoutChildren assigns each box its edges from the section format's
 * column widths and tab stops. getApsProperty then builds one drawing group per box, widened by
 * half the neighbouring gaps and optionally carrying a vertical guide line. Navigation
 * (findNextGroup, findPrevGroup, getNext, getPrevious) can continue into neighbouring sections,
 * and layoutPass clears every pinned flag after each pass.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.ArgbColor;
import app.chart.DrawingGroup;
import app.chart.IntPoint;
import app.chart.IntRect;
import app.chart.ListUtils;
import app.chart.Pen;
import app.chart.Units;

/**
 * A box's own previous-sibling link refers to its last content element (moveNodeInto sets it to
 * the last moved child), while getNextSibling4 and getPrevSibling follow the chain of boxes.
 */
class LayoutBox extends LayoutContainer
{
    /**
     * Filled by setOwnerRef or created lazily by getAncestorRef on first request.
     */
    NodeHolder holder;
    private NodeContext2 bottomListener;
    private SectionCursor topListener;
    /**
     * Despite the name, holds the height getBottomBoundary computed; Integer.MIN_VALUE means not
     * yet computed, and onPositioned overwrites it.
     */
    private int cachedWidth;
    /**
     * First box of this box's group; createChildren points every box of a new group, itself
     * included, at the first one.
     */
    private LayoutBox head;
    /**
     * Set on boxes that take the horizontal extent of the preceding group in layoutChildren;
     * clearFlags resets it after each layoutPass.
     */
    private boolean pinned;
    
    /**
     * Moving to itself does nothing. A null target first gets a new group from splitAt, whose
     * return value (the first box after this group) becomes the target. Non-mergeable pairs use
     * the inherited move. Otherwise the content is re-linked directly between the two boxes.
     */
    @Override
    void moveNodeInto(final LayoutElement node, ContainerElement target) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (target != this) {
            if (target == null) {
                target = this.splitAt();
            }
            final LayoutBox other = (LayoutBox)target;
            if (!NodeOps.isMergeable(this, other)) {
                super.moveNodeInto(node, target);
            }
            else {
                // The collected children are re-owned by this box after NodeOps.swapOwners has
                // exchanged the two boxes' owners.
                final LayoutElement[] children = this.collectChildren(null, node);
                NodeOps.swapOwners(this, other);
                for (int i = 0; i < children.length; ++i) {
                    children[i].setOwner(this);
                }
                // Listener ownership is reset after the owner swap so each listener reports the
                // box it is stored in.
                this.detachListeners();
                other.detachListeners();
                // The target's content now runs from node to this box's former last element.
                target.setNextSibling(node);
                target.setPreviousSibling(this.getPreviousSibling());
                ElementNode last;
                if (children.length > 0) {
                    last = (ElementNode)children[children.length - 1];
                }
                else {
                    last = null;
                }
                // This box ends at the last collected child; with no children it is left with no
                // content links at all.
                this.setPreviousSibling(last);
                if (last == null) {
                    this.setNextSibling(null);
                }
                UnderlineApplier.applyToSiblings(node);
                // A group left with no content and no listeners anywhere is removed.
                if (this.isBlankGroup()) {
                    this.detach();
                }
            }
        }
    }
    
    /**
     * Returns null when the box is empty, starts its group, or the section has no line between
     * columns (key 2060, kept as the section format's italic flag). Otherwise
     * it returns a black line at x = -offset, running from 0 to the group's tallest extent and
     * converted to points. With offset 120 and extent 2000, the ends are (-120, 0) and (-120,
     * 2000) before conversion.
     */
    private static AffineTransform createGuide(final LayoutBox box, final int offset) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AffineTransform guide = null;
        if (!box.isChildless() && !box.isGroupStart() && box.getLayout().getSectionFormat().isItalic()) {
            final int x = -offset;
            // The extent is measured over the whole group from its head, so the guide in every
            // column spans the tallest column.
            final int totalChildExtent = totalChildExtent(box.getHead());
            final app.chart.Point2 sizeToPoints = Units.sizeToPoints(new IntPoint(x, 0));
            final app.chart.Point2 sizeToPoints2 = Units.sizeToPoints(new IntPoint(x, 0 + totalChildExtent));
            guide = app.chart.AffineTransform.between(sizeToPoints, sizeToPoints2);
            guide.setPen(new Pen(ArgbColor.BLACK));
        }
        return guide;
    }
    
    /**
     * Despite the name, points each attached listener's owner back at this box rather than
     * clearing it.
     */
    private void detachListeners() {
        if (this.getTopListener() != null) {
            this.getTopListener().setOwner(this);
        }
        if (this.getBottomListener() != null) {
            this.getBottomListener().setOwner(this);
        }
    }
    
    /**
     * Returns the largest bottom (index + top + wrap height of the last content element) over all
     * boxes of the group containing box, or 0 when every box is empty. For example, bottoms of 600
     * and 2000 give 2000.
     */
    static int totalChildExtent(final LayoutBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int max = 0;
        for (final Object item : box.collectSiblings()) {
            final LayoutBox child = (LayoutBox)item;
            if (!child.isChildless()) {
                LayoutElement content = child.getPreviousSibling();
                // A trailing line whose last item is a hidden tab is ignored, and the element
                // before it is measured instead.
                if (content instanceof LineBox && ElementTypes.isHiddenTab(((LineBox)content).getLastNode().hasNoStyle())) {
                    content = content.getPrevious();
                }
                if (content == null) {
                    continue;
                }
                max = Math.max(max, ((ElementNode)content).getIndex() + content.getTop() + content.getWrapHeight());
            }
        }
        return max;
    }
    
    /**
     * Reports the section's right-to-left flag (key 2450, kept as the section format's center-set
     * flag); layoutChildren uses it to adjust each box's left edge.
     */
    @Override
    boolean isRoot() {
        return this.getLayout().getSectionFormat().isCenterSet();
    }
    
    /**
     * True when there is no next box or the next box belongs to another group, so it marks the
     * group's last box in link order.
     */
    boolean isFirstInGroup() {
        return this.getNextSibling4() == null || this.getNextSibling4().getHead() != this.getHead();
    }
    
    /**
     * True when there is no previous box or the previous box belongs to another group.
     */
    boolean isGroupStart() {
        return this.getPrevSibling() == null || this.getPrevSibling().getHead() != this.getHead();
    }
    
    boolean isGroupHead() {
        return this.getHead() == this;
    }
    
    boolean isLastInParent2() {
        return this == this.getContainer().getLastNodeBox();
    }
    
    /**
     * Counts next links from the head to this box: the head gives 0, the third box 2. This box
     * must be reachable from its head.
     */
    int indexInGroup() {
        int index = 0;
        for (LayoutBox current = this.getHead(); this != current; current = current.getNextSibling4(), ++index) {}
        return index;
    }
    
    /**
     * True when this box shares its group with the section's end node.
     */
    boolean isInRootGroup() {
        return this.getLayout().getEndNode().getHead() == this.getHead();
    }
    
    /**
     * Room left of the box: a group's first box uses its own left coordinate, and any other box
     * uses half the gap (tab stop) at the previous box's index, e.g. tabStops[1] = 720 gives 360.
     */
    private static int halfSize(final LayoutBox box) {
        return box.isGroupStart() ? box.getLeft() : (box.getLayout().getSectionFormat().getTabStops()[box.getPrevSibling().indexInGroup()] / 2);
    }
    
    /**
     * Room right of the box: the group's last box gets the container's right edge minus its
     * horizontal margin, and any other box gets half the tab stop at its own index.
     */
    private static int getHalfSpan(final LayoutBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return box.isFirstInGroup() ? (box.getContainer().getRight() - box.getHorizontalMargin()) : (box.getLayout().getSectionFormat().getTabStops()[box.indexInGroup()] / 2);
    }
    
    /**
     * Only boxes in the root group qualify, and only when the section returned by
     * getPreviousSection exists and matches its predecessor's format.
     */
    boolean isBeforeContinuation() {
        final SectionLayout section = this.getLayout().getPreviousSection();
        // Break kind 0: a continuous section (isSameFormatAsPrevious also lets a new-column break
        // through).
        return this.isInRootGroup() && section != null && section.isSameFormatAsPrevious() && section.getSectionFormat().getBreakKind() == 0;
    }
    
    boolean isSimpleSingle() {
        // Footnote position (key 2500) 1 is page bottom, as NodeContext2/SectionCursor.getTop test it.
        return !SectionRules.isFloating(this.getDelegate()) && this.getLayout().getSectionFormat().getBottomValue() == 1 && this.hasTopListener();
    }
    
    /**
     * Scans the group in order while isBeforeContinuation holds. The first box ending in a line
     * whose last item is a section type gives true, and one ending in a line-break type gives
     * false; other boxes are skipped.
     */
    boolean isDecorated() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.isBeforeContinuation()) {
            for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
                if (!box.isChildless() && box.getPreviousSibling().getFlags() == 32) {
                    final InlineItem info = ((LineBox)box.getPreviousSibling()).getLastNode();
                    if (ElementTypes.isSectionType(info.hasNoStyle())) {
                        return true;
                    }
                    if (ElementTypes.isLineBreakType(info.hasNoStyle())) {
                        return false;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * True when this group's head is the first node box of the container.
     */
    boolean isFirstInRoot() {
        return this.getContainer().getFirstNodeBox() == this.getHead();
    }
    
    /**
     * Clears pinned on every box from box to the end of its chain, then continues with
     * findNextGroup(true) from the last box visited. It therefore keeps going through following
     * sections until none is left.
     */
    private static void clearFlags(final LayoutBox box) {
        LayoutBox last;
        for (LayoutBox current = box; current != null; current = last.findNextGroup(true)) {
            last = null;
            while (current != null) {
                current.setPinned(false);
                final LayoutBox next = current.getNextSibling4();
                last = current;
                current = next;
            }
        }
    }
    
    /**
     * True when no box in the group has a first or last content link.
     */
    boolean isEmptyGroup() {
        for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
            if (box.getNextSibling() != null || box.getPreviousSibling() != null) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Blank also requires that no box in the group holds a top or bottom listener, which
     * isEmptyGroup does not check.
     */
    boolean isBlankGroup() {
        for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
            if (!box.isChildless() || box.getTopListener() != null || box.getBottomListener() != null) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns the group's boxes from the head in link order.
     */
    ArrayList collectSiblings() {
        final ArrayList<LayoutBox> list = new ArrayList<LayoutBox>();
        for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
            ListUtils.add(list, box);
        }
        return list;
    }
    
    /**
     * Decides the shared top and the first box to place, then walks the rest of the group. i
     * counts columns across both phases, so widths[i] and tabStops[i] continue after any pinned
     * boxes.
     */
    void layoutChildren() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int i = 0;
        // Its x is the starting left edge, and both coordinates feed the right-to-left adjustment
        // further down.
        final IntPoint computeContentBounds = this.getLayout().computeContentBounds(this.getContainer());
        int left = computeContentBounds.getX();
        LayoutBox start;
        int top;
        if (this.isFirstInRoot()) {
            // The page's content top (top margin, or the header's bottom when lower).
            top = this.getContainer().getLeftOffset();
            start = this;
        }
        else if (this.isPinned()) {
            // pinned boxes copy the horizontal extent of the previous group
            final LayoutBox previousGroup = this.findPrevGroup(true);
            // Each pinned box copies left and right pairwise from the previous group's boxes. The
            // loop relies on that group having a box past the last copied one, whose left becomes
            // the starting left for the first unpinned box.
            top = previousGroup.getTop();
            final int bottom = this.getContainer().getAvailableWidth() - top;
            LayoutBox box = this;
            LayoutBox source = previousGroup;
            while (true) {
                box.setLeft(source.getLeft());
                box.setRight(source.getRight());
                box.setTop(top);
                box.setBottom(bottom);
                source = source.getNextSibling4();
                left = source.getLeft();
                ++i;
                // Stops at the first box that is not pinned, which becomes the start of the main
                // loop.
                if (!(box = box.getNextSibling4()).isPinned()) {
                    break;
                }
            }
            start = box;
        }
        else {
            // Top is the largest vertical margin of every box from the preceding group's head to
            // the end of the chain. The loop steps back again while the group found is pinned,
            // since a pinned group holds no top of its own.
            top = 0;
            LayoutBox box = this;
            do {
                box = box.findPrevGroup(true);
                for (LayoutBox current = box; current != null; current = current.getNextSibling4()) {
                    top = Math.max(top, current.getVerticalMargin());
                }
            } while (box.isPinned());
            start = this;
        }
        // Every placed box gets the same bottom: the container's getAvailableWidth minus the
        // chosen top.
        final int bottom = this.getContainer().getAvailableWidth() - top;
        final int[] widths = this.getLayout().getSectionFormat().getDashPattern();
        for (LayoutBox current = start; current != null && current.getHead() == this.getHead(); current = current.getNextSibling4(), ++i) {
            current.setLeft(left);
            // The dash pattern supplies one width per column index.
            current.setRight(widths[i]);
            current.setTop(top);
            current.setBottom(bottom);
            // The next left edge is this box's horizontal margin plus the gap at the same index;
            // for example 6480 + 720 gives 7200.
            left = current.getHorizontalMargin() + this.getLayout().getSectionFormat().getTabStops()[i];
            // In right-to-left sections the left edge just set is replaced by the offset
            // StyleMath.computeBoxOffset computes from the content bounds.
            if (this.isRoot()) {
                current.setLeft(StyleMath.computeBoxOffset(current, computeContentBounds.getX(), computeContentBounds.getY()));
            }
        }
    }
    
    /**
     * True when the page's float list (the one FlowBounds reads in document mode) holds a float
     * whose host lies in this box, the box FloatPlacement.cacheAnchor takes as its anchor.
     */
    boolean hasFloatingItems() {
        final LayoutList floats = this.getContainer() == null ? null : this.getContainer().getTopSpanOrCreate(false);
        if (floats != null) {
            for (final Object item : floats) {
                final LayoutElement host = ((FloatPlacement)item).getHost();
                if (host != null && host.findWithFlag(2) == this) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * True when the section's document grid snaps lines: grid type (key 2430) 1 or 2, the types
     * that carry a line pitch (LineBox.getIndentLevel).
     */
    boolean isGridAligned() {
        final int type = this.getLayout().getSectionFormat().getBottomBorder();
        return type == 1 || type == 2;
    }
    
    /**
     * True when any box of the group, or either listener attached to one, reports itself invalid.
     */
    boolean hasInvalidChild() {
        for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
            if (!box.isValid() || (box.getTopListener() != null && !box.getTopListener().isValid()) || (box.getBottomListener() != null && !box.getBottomListener().isValid())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Despite the name, checks the ancestors of node up to the nearest one whose flags are 2 (a
     * LayoutBox). That box itself is not checked, and reaching the root without invalid ancestors
     * gives true.
     */
    static boolean allChildrenValid(final LayoutElement node) {
        ContainerElement current = node.getParent();
        while (current != null && current.getFlags() != 2) {
            if (!current.isValid()) {
                return false;
            }
            current = current.getParent();
        }
        return true;
    }
    
    BorderedRun getContainer() {
        return (BorderedRun)this.getParent();
    }
    
    /**
     * 2 identifies a layout box; allChildrenValid and the findWithFlag(2) lookups compare against
     * it.
     */
    @Override
    int getFlags() {
        return 2;
    }
    
    @Override
    void setOwnerRef(final NodeHolder tracker) {
        this.holder = tracker;
    }
    
    void setHead(final LayoutBox head) {
        this.head = head;
    }
    
    /**
     * Clears the old listener's owner and sets the new one's owner to this box, so a stored
     * listener's owner always matches; passing null just detaches the old one.
     */
    void setTopListener(final SectionCursor authoredListener) {
        if (this.topListener != null) {
            this.topListener.setOwner(null);
        }
        if (authoredListener != null) {
            authoredListener.setOwner(this);
        }
        this.topListener = authoredListener;
    }
    
    void setBottomListener(final NodeContext2 authoredListener) {
        if (this.bottomListener != null) {
            this.bottomListener.setOwner(null);
        }
        if (authoredListener != null) {
            authoredListener.setOwner(this);
        }
        this.bottomListener = authoredListener;
    }
    
    @Override
    boolean layoutPass(final int flags) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // When the inherited pass reports true, the listener passes and the pinned reset below are
        // skipped.
        if (super.layoutPass(flags)) {
            return true;
        }
        // Bit 0x4 extends the pass to both listeners.
        if ((flags & 0x4) != 0x0) {
            if (this.getTopListener() != null) {
                this.getTopListener().layoutPass(flags);
            }
            if (this.getBottomListener() != null) {
                this.getBottomListener().layoutPass(flags);
            }
        }
        clearFlags(this);
        return false;
    }
    
    /**
     * Moves the box down by the given amount; its content is drawn relative to its top.
     */
    void shiftBy(int shift) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.setTop(this.getTop() + shift);
    }
    
    /**
     * A value of Integer.MIN_VALUE here makes getBottomBoundary measure again.
     */
    @Override
    void onPositioned(final int cachedWidth) {
        this.cachedWidth = cachedWidth;
    }
    
    /**
     * Walks next links until isFirstInGroup holds, returning the group's last box; from a non-null
     * box it never returns null, because the chain's end always satisfies the test.
     */
    LayoutBox findGroupStart() {
        LayoutBox box;
        for (box = this; box != null && !box.isFirstInGroup(); box = box.getNextSibling4()) {}
        return box;
    }
    
    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Built once and then cached through setAps.
        if (super.getApsProperty() == null) {
            final DrawingGroup gs = new DrawingGroup();
            final ArrayList collectChildren = LayoutFactory.collectChildren(this);
            final ArrayList[] firstRunsOut = { null };
            final ArrayList[] secondRunsOut = { null };
            // The second run list becomes the item list, so it must come back non-null; children,
            // first runs and the guide are appended after it in that order.
            LayoutFactory.collectRunLists(this, firstRunsOut, secondRunsOut);
            final ArrayList firstRuns = firstRunsOut[0];
            final ArrayList items = secondRunsOut[0];
            ListUtils.add(items, collectChildren);
            ListUtils.add(items, firstRuns);
            int offset = halfSize(this);
            final AffineTransform guide = createGuide(this, offset);
            if (guide != null) {
                ListUtils.add(items, guide);
                // The guide is placed at the unwidened offset, and widening the left margin
                // afterwards keeps the line inside the bounds.
                offset += Units.thousandthsRounded(2.0);
            }
            // With offset 360, right 5000 and half span 360 the rectangle is (-360, 0, 5720,
            // bottom).
            LayoutFactory.setBounds(gs, new IntRect(-offset, 0, this.getRight() + offset + getHalfSpan(this), this.getBottom()));
            // Content is positioned at the box's top-left corner.
            LayoutFactory.setOffset(gs, this.getLeft(), this.getTop());
            gs.setClipping(items);
            super.setAps(gs);
        }
        return super.getApsProperty();
    }
    
    /**
     * Returns the first box after this group. At the end of the list, with crossSections, it
     * continues at the start node of the nearest following section (getPreviousSection) that has
     * one. A box without a container is skipped by searching again from it.
     */
    LayoutBox findNextGroup(final boolean crossSections) {
        LayoutBox box = this;
        while (box != null && box.getHead() == this.getHead()) {
            box = box.getNextSibling4();
        }
        if (box == null && crossSections) {
            SectionLayout section;
            for (section = this.getLayout().getPreviousSection(); section != null && section.getStartNode() == null; section = section.getPreviousSection()) {}
            if (section != null) {
                box = section.getStartNode();
            }
        }
        if (box != null && box.getContainer() == null) {
            box = box.findNextGroup(crossSections);
        }
        return box;
    }
    
    /**
     * True when any box of the group holds a top listener.
     */
    boolean hasTopListener() {
        for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
            if (box.getTopListener() != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Gives every box of the group the same bottom.
     */
    void mapCode(final int bottom) {
        for (LayoutBox box = this.getHead(); box != null && box.getHead() == this.getHead(); box = box.getNextSibling4()) {
            box.setBottom(bottom);
        }
    }
    
    /**
     * Returns the start expression unchanged unless its flags are 8. In that case it scans its
     * items, following first-content links in each until a node with flags 32 is found. The first
     * such node is returned, or null when none exists.
     */
    LineBox findTextNode() {
        LayoutElement node = this.getStartExpr();
        if (node != null && node.getFlags() == 8) {
            for (LayoutElement item = ((ContainerElement)node).getNextSibling(); item != null; item = item.getNext()) {
                for (node = item; node != null && 32 != node.getFlags(); node = node instanceof ContainerElement ? ((ContainerElement)node).getNextSibling() : null) {}
                if (node != null) {
                    break;
                }
            }
        }
        return (LineBox)node;
    }
    
    /**
     * Returns the head of the preceding group. At the start of the list, with crossSections, it
     * returns the head of the end node of the nearest preceding section (getNextSection) that has
     * one. Boxes without a container are skipped.
     */
    LayoutBox findPrevGroup(final boolean crossSections) {
        LayoutBox box;
        for (box = this.getHead().getPrevSibling(); box != null && box != box.getHead(); box = box.getPrevSibling()) {}
        if (box == null && crossSections && this.getLayout().getNextSection() != null) {
            SectionLayout section = this.getLayout().getNextSection();
            while (section != null && section.getEndNode() == null) {
                section = section.getNextSection();
            }
            if (section != null) {
                box = section.getEndNode().getHead();
            }
        }
        if (box != null && box.getContainer() == null) {
            box = box.findPrevGroup(crossSections);
        }
        return box;
    }
    
    boolean isPinned() {
        return this.pinned;
    }
    
    void setPinned(final boolean pinned) {
        this.pinned = pinned;
    }
    
    SectionCursor getTopListener() {
        return this.topListener;
    }
    
    NodeContext2 getBottomListener() {
        return this.bottomListener;
    }
    
    /**
     * Without a previous sibling, this falls back to the preceding section's end node, which need not
     * be a group head.
     */
    LayoutBox findPrevious() {
        return (this.getPrevSibling() != null) ? this.getPrevSibling() : ((this.getLayout().getNextSection() != null) ? this.getLayout().getNextSection().getEndNode() : null);
    }
    
    /**
     * Mirrors findPrevious: without a next box, it uses the start node of the section from
     * getPreviousSection, the direction findNextGroup also follows.
     */
    LayoutBox findNext() {
        return (this.getNextSibling4() != null) ? this.getNextSibling4() : ((this.getLayout().getPreviousSection() != null) ? this.getLayout().getPreviousSection().getStartNode() : null);
    }
    
    /**
     * Inserts one new box per column after this group's last box, in order, then returns the first
     * box after this group without crossing sections, which is the new group's head.
     */
    @Override
    ContainerElement splitAt() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LayoutBox previous = this.findGroupStart();
        final LayoutBox[] children = this.createChildren();
        for (int i = 0; i < children.length; ++i) {
            this.getLayout().insertItem(previous, null, children[i], true);
            previous = children[i];
        }
        return this.findNextGroup(false);
    }
    
    /**
     * True while the line breaker of the running layout (the document's render context, set for
     * the whole of ElementLayouter.run) balances this box's group: a group is not balanced again
     * from inside its own balancing.
     */
    boolean hasNoStyle() {
        return this.getRoot().getRenderContext().getPending() != null && this.getRoot().getRenderContext().getPending().getHead() == this.getHead();
    }
    
    LayoutBox getHead() {
        return this.head;
    }
    
    /**
     * Chain link to the following box, kept in the inherited next field and distinct from
     * getNextSibling, which this class uses for content.
     */
    LayoutBox getNextSibling4() {
        return (LayoutBox)this.next;
    }
    
    LayoutBox getPrevSibling() {
        return (LayoutBox)this.previous;
    }
    
    /**
     * One box per section column, all headed by array[0]; a column count of 0 yields an empty
     * array, so splitAt inserts nothing.
     */
    LayoutBox[] createChildren() {
        final LayoutBox[] array = new LayoutBox[this.getLayout().getSectionFormat().getColumnCount()];
        for (int i = 0; i < array.length; ++i) {
            (array[i] = new LayoutBox()).setHead(array[0]);
        }
        return array;
    }
    
    /**
     * Only applies to a box that is neither a group start nor preceded by a pinned box. It steps
     * back over empty boxes, stopping at the head. The result is true when the box reached ends in
     * a line whose last item is a wrap type (other than 21861) or that has a following break.
     */
    boolean isPrecededByMark() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean preceded = false;
        if (!this.isGroupStart()) {
            LayoutBox previous = this.getPrevSibling();
            if (!previous.isPinned()) {
                while (previous.isChildless() && !previous.isGroupHead()) {
                    previous = previous.getPrevSibling();
                }
                if (!previous.isChildless() && previous.getPreviousSibling().getFlags() == 32) {
                    final LineBox text = (LineBox)previous.getPreviousSibling();
                    preceded = ((text.getLastNode().hasNoStyle() != 21861 && ElementTypes.isWrapType(text.getLastNode().hasNoStyle())) || text.hasFollowingBreak());
                }
            }
        }
        return preceded;
    }
    
    /**
     * Returns the first non-null start expression from this box forward, ignoring group boundaries
     * but staying within this container.
     */
    ElementNode findFirstMark() {
        ElementNode mark = null;
        for (LayoutBox box = this; box != null && box.getContainer() == this.getContainer(); box = box.getNextSibling4()) {
            if ((mark = box.getStartExpr()) != null) {
                break;
            }
        }
        return mark;
    }
    
    SectionLayout getLayout() {
        return (SectionLayout)this.getDelegate();
    }
    
    /**
     * Within the chain, the next box counts only if it shares this container; otherwise null is
     * returned without looking further. At the chain end, the next group, possibly in another
     * section, is used under the same container test.
     */
    @Override
    LayoutBox getNext() {
        LayoutBox result = null;
        if (this.getNextSibling4() != null) {
            if (this.getNextSibling4().getContainer() == this.getContainer()) {
                result = this.getNextSibling4();
            }
        }
        else {
            final LayoutBox nextGroup = this.findNextGroup(true);
            if (nextGroup != null && nextGroup.getContainer() == this.getContainer()) {
                result = nextGroup;
            }
        }
        return result;
    }
    
    /**
     * At the chain start this returns the last box of the preceding group (findGroupStart walks
     * forward to it), not its head.
     */
    @Override
    LayoutElement getPrevious() {
        LayoutBox result = null;
        if (this.getPrevSibling() != null) {
            if (this.getPrevSibling().getContainer() == this.getContainer()) {
                result = this.getPrevSibling();
            }
        }
        else {
            final LayoutBox prevGroup = this.findPrevGroup(true);
            if (prevGroup != null && prevGroup.getContainer() == this.getContainer()) {
                result = prevGroup.findGroupStart();
            }
        }
        return result;
    }
    
    /**
     * Returns 0 for an invalid box. Otherwise it computes the height once, as the top of the next
     * visible node plus the larger of its next height and wrap height, and caches it; for example
     * 200 + max(300, 350) gives 550.
     */
    @Override
    int getBottomBoundary() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int height = 0;
        if (this.isValid()) {
            if (this.cachedWidth == Integer.MIN_VALUE) {
                final LayoutElement content = this.nextVisibleNode(null);
                if (this.isChildless()) {
                    height = 0;
                }
                else {
                    height = content.getTop() + Math.max(content.getNextHeight(), content.getWrapHeight());
                }
                this.cachedWidth = height;
            }
            height = this.cachedWidth;
        }
        return height;
    }
    
    /**
     * Created on first request and reused afterwards.
     */
    @Override
    NodeHolder getAncestorRef() {
        if (this.holder == null) {
            this.holder = new NodeHolder(this);
        }
        return this.holder;
    }
    
    /**
     * Returns the last content element's top plus its wrap height, or 0 when the box is empty.
     */
    @Override
    int getWrapHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.isChildless()) {
            return 0;
        }
        LayoutElement content = this.getPreviousSibling();
        if (this.getPreviousSibling().getFlags() == 32) {
            final LineBox text = (LineBox)this.getPreviousSibling();
            // A last line that fits before the previous element and is not boxed is not measured.
            // If it is also the first content the height is 0; otherwise the element before it is
            // measured instead.
            if (text.fitsBeforePrevious() && !text.isBoxedElement()) {
                if (this.getPreviousSibling() == this.getNextSibling()) {
                    return 0;
                }
                content = content.getPrevious();
            }
        }
        return content.getTop() + content.getWrapHeight();
    }
}
