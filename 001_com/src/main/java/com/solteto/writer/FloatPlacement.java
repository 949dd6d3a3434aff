/*
 * Computes where a floating object sits relative to the layout element that hosts it and the text
 * or cell box around it. forNode and forNodeShared find a floater for a node and keep one
 * registered instance per source in the list returned by getImpactHelper. The impact type is read
 * lazily and splits the work into a right side (types 2 and 4, a cell box) and a left side (types
 * 1 and 3, a text box). computeStartPosWithGap and computeEndWithGap turn the start/end ranges
 * from computeOuter and computeExtent into one coordinate each, using alignment modes taken from
 * the style. Subclasses build the base rectangle (createRect) and lay it out (layout), and both
 * results are cached until reset.
 */
package com.solteto.writer;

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
 * Subclasses supply the base rectangle, its layout, the size, the spacing, the wrapping test and
 * the placement type.
 */
abstract class FloatPlacement 
{
    /**
     * Box picked by selectBox on the first getBox call; reset and copyFrom leave it as is, so it
     * reflects the host and impact type in effect at that first call.
     */
    private ContainerElement cachedBox;
    private boolean ready;
    /**
     * Holds Integer.MIN_VALUE from the constructor until setSavedOffset is called, and
     * computeBorderOffset reads that marker as a zero offset.
     */
    private int savedOffset;
    /**
     * Host's flag-2 element as it was when the primary rectangle was last built; isSameAnchor
     * compares against it, and reset or clearAnchor drop it.
     */
    private LayoutBox anchor;
    /**
     * Also the key under which the impact list registers this floater (findByOwner in
     * resolveFloater).
     */
    private Object source;
    private FloaterFormat style;
    private LayoutElement host;
    private LayoutElement ancestor;
    /**
     * Zero means not yet resolved; getImpactType fills it from the source on first use.
     */
    private int impactType;
    /**
     * Base rectangle from createRect; secondaryRect is layout applied to it, and both stay cached
     * until reset or refreshRect.
     */
    private PolygonRegion primaryRect;
    private PolygonRegion secondaryRect;

    /**
     * True when relativeTo is 2 or 3, or failing that when spacing is 2 or 3; isSameAnchor is its
     * only caller.
     */
    private boolean isWholeLineWrap() {
        int modeId = this.getStyle().getRelativeTo();
        switch (modeId) {
            case 2:
            case 3:
                return true;
            default:
                modeId = this.style.getSpacing();
                switch (modeId) {
                    case 2:
                    case 3:
                        return true;
                    default:
                        return false;
                }
        }
    }

    /**
     * Called right after createRect by getPrimaryRect and refreshRect, so the cached anchor
     * belongs to the same host state as the cached rectangle.
     */
    private void cacheAnchor() {
        this.anchor = (LayoutBox)this.getHost().findWithFlag(2);
    }

    /**
     * Returns a start/end pair for computeEndWithGap, built as IntPoint(bottom, top): X carries
     * the value held in bottom and Y the one in top. The spacing mode picks the source: the cell X
     * for most right-side modes, a line or source position for mode 3, computeLimits for several
     * left-side modes, and computeSize otherwise. Example: left-side mode 0 with limits (720,
     * 10800) sets bottom 720 and top 10800 and returns (720, 10800), the limits unchanged.
     */
    private IntPoint computeExtent() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int top;
        int bottom;
        if (this.isRightSide()) {
            // Right side: the cell box is the element findWithFlag(16) returns, and modes 0, 1 and
            // 4 to 7 pin both ends to its X.
            CellLayout cellBox = (CellLayout)this.getHost().findWithFlag(16);
            int offsetY = this.style.getSpacing();
            switch (offsetY) {
                case 0:
                case 1:
                case 4:
                case 5:
                case 6:
                case 7: {
                    top = cellBox.getX();
                    bottom = top;
                    break;
                }
                case 3: {
                    // Right-side mode 3 takes the host's flag-32 line and uses its list level plus
                    // top space for both ends.
                    LineBox itemRun = (LineBox)this.getHost().findWithFlag(32);
                    int listLevel = NodeTraversalUtil.computeListLevel(itemRun);
                    // The line's text starts below its space before (topSpace), as TextLayout draws it.
                    bottom = itemRun.getTopSpace() + listLevel;
                    top = bottom;
                    break;
                }
                default: {
                    bottom = this.computeSize();
                    top = bottom;
                }
            }
        } else {
            int mode = this.style.getSpacing();
            BorderedRun textBox = (BorderedRun)this.getHost().findWithFlag(1);
            // Modes 6 and 7 fall back to 5 on even lines.
            if (!textBox.isOddLine()) {
                switch (mode) {
                    case 6:
                    case 7: {
                        mode = 5;
                        break;
                    }
                }
            }
            IntPoint bounds = this.computeLimits();
            int boundsX = bounds.getX();
            int boundsY = bounds.getY();
            switch (mode) {
                case 0: {
                    top = boundsY;
                    bottom = boundsX;
                    break;
                }
                case 1: {
                    // Offset modes 4 and 5 start at half the section height and end half a section
                    // width above the text box bottom. Example: height 15840 gives a start of
                    // 7920.
                    if (this.style.getOffsetY() == 4 || this.style.getOffsetY() == 5) {
                        bottom = textBox.getCellFormat().getSectionFormat().getHeight() / 2;
                        top = textBox.getBottom() - this.getHost().asTextNode().getCellFormat().getSectionFormat().getWidth() / 2;
                        break;
                    }
                    // Other offset modes give the pair (0, text box bottom).
                    top = textBox.getBottom();
                    bottom = 0;
                    break;
                }
                case 4: 
                case 6: 
                case 7: {
                    // Modes 4, 6 and 7 give the pair (0, limits X).
                    top = boundsX;
                    bottom = 0;
                    break;
                }
                case 3: {
                    // Left-side mode 3 needs a ContentNode source: its block line's list level
                    // plus the Y of that line's parent, used for both ends.
                    LineBox floatLink = ((ContentNode)this.getSource()).getBlockBox();
                    int baseLevel = NodeTraversalUtil.computeListLevel(floatLink);
                    IntPoint sourceBox = FloatPlacement.measureNode(floatLink.getParent());
                    bottom = baseLevel + sourceBox.getY();
                    top = bottom;
                    break;
                }
                case 5: {
                    top = textBox.getBottom();
                    bottom = boundsY;
                    break;
                }
                default: {
                    if (this.getPlacementType() == 25604) {
                        RowBox prevNode = (RowBox)this.getHost().findWithFlag(8);
                        if (prevNode != null) {
                            // Climbs while the row's parent reports flags 16, taking the parent's
                            // flag-8 row each step, so the row measured is the first one whose
                            // parent has other flags.
                            while (prevNode.getParent().getFlags() == 16) {
                                prevNode = (RowBox)prevNode.getParent().findWithFlag(8);
                            }
                            IntPoint localBox = FloatPlacement.measureNode(prevNode);
                            // Start is the row's measured Y and end is its bottom plus that Y.
                            // Example: Y 2000 and bottom 500 give (2000, 2500).
                            bottom = localBox.getY();
                            top = prevNode.getBottom() + bottom;
                            break;
                        }
                    }
                    // Also reached when type 25604 finds no flag-8 row; both ends then equal
                    // computeSize.
                    top = this.computeSize();
                    bottom = top;
                }
            }
        }
        return new IntPoint(bottom, top);
    }

    /**
     * Returns (X, limit) for the inner text box: its left offset and available width. In a
     * columned story whose text box cell format is not the delegate's, X rises to at least the
     * body gutter offset and the limit falls to at most the text box bottom minus the absolute
     * padding. Example: left offset 500, gutter 720, bottom 15000, padding -1440 and available
     * width 12000 give (720, 12000), since 13560 exceeds 12000.
     */
    private IntPoint computeLimits() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BorderedRun textBox = this.getInnerNode();
        int boxX = textBox.getLeftOffset();
        int boxY = textBox.getAvailableWidth();
        SectionLayout cellBox = textBox.getCellFormat();
        SectionLayout body = this.getHost().getDelegate().getCellFormat();
        boolean isStory = body.getOwnerNode().hasColumns();
        if (isStory && cellBox != body) {
            SectionLayout bodyBox = (SectionLayout)body;
            int gutterOffset = bodyBox.getGutterOffset();
            if (boxX >= gutterOffset) {
                gutterOffset = boxX;
            }
            // The sign of the bottom margin (key 2310, the padding slot) is ignored, as
            // getGutterOffset ignores the top margin's.
            int gutterWidth = Math.abs(bodyBox.getSectionFormat().getPadding());
            int bottom = textBox.getBottom() - gutterWidth;
            if (bottom >= boxY) {
                bottom = boxY;
            }
            boxX = gutterOffset;
            boxY = bottom;
        }
        return new IntPoint(boxX, boxY);
    }

    /**
     * Chosen by isRightSide, so an impact type outside 1 to 4 throws here.
     */
    private ContainerElement selectBox() {
        LayoutElement host;
        if (this.isRightSide()) {
            host = this.host;
            return host.asPicture();
        }
        host = this.host;
        return host.asTextNode();
    }

    /**
     * Keeps offsetX unless offsetX plus offsetY would pass maxValue, in which case it returns
     * maxValue minus offsetY. Example: (900, 300, 1000) overshoots by 200 and returns 700. If
     * offsetY alone exceeds maxValue, the result is negative.
     */
    private static int clampOffset(int offsetX, int offsetY, int maxValue) {
        if (offsetX + offsetY <= maxValue) return offsetX;
        int result = maxValue - offsetY;
        return result;
    }

    /**
     * Tries FloatLayout, then ColumnLayout, then ShapeBorder. A right-side result from
     * ColumnLayout ends the search with null instead of going on to ShapeBorder.
     */
    private static FloatPlacement findFloater(LayoutElement node) {
        FloatPlacement floater = null;
        // Only stories that can hold floating objects (main text, headers and footers: allowsBreak)
        // look a floater up; notes, comments and text boxes do not.
        if (!node.getOwnerNode().allowsBreak()) return floater;
        floater = FloatLayout.findFloater(node);
        if (floater == null && (floater = ColumnLayout.findFloater(node)) != null && floater.isRightSide()) {
            return null;
        }
        if (floater != null) return floater;
        floater = ShapeBorder.findFloater(node);
        return floater;
    }

    /**
     * The first floater seen for a source is registered with its impact helper and becomes the
     * shared instance. For the right side (a cell's float) it also creates the cell box's float
     * bounds. Later lookups return the registered instance and drop the new one. Only the shared
     * variant copies host and ancestor into it.
     */
    private static FloatPlacement resolveFloater(LayoutElement node, boolean shared) {
        FloatPlacement floater = FloatPlacement.findFloater(node);
        if (floater == null) {
            return null;
        }
        // The impact list is keyed by source, so floaters found for different nodes of one source
        // resolve to one instance.
        FloatPlacement registered = floater.getImpactHelper().findByOwner(floater.getSource());
        if (registered == null) {
            floater.getImpactHelper().add(floater);
            if (floater.isRightSide()) {
                // Marks the cell box as holding floats: its float bounds exist from now on, which
                // the cell's readers test with metricsOrCreate(false) (LineOps.splitAt, autofit).
                ((CellLayout)floater.getBox()).metricsOrCreate(true);
            }
            registered = floater;
        } else if (shared) {
            registered.copyFrom(floater);
        }
        return registered;
    }

    // Follows the anchor chain from the first node and reports whether it reaches the second.
    private static boolean isDescendant(LayoutBox ancestor, LayoutBox child) {
        // The start node itself is never compared, only the nodes after it, and the loop ends only
        // on reaching the child or a null link.
        if (child == null) return false;
        while (true) {
            if (ancestor == null) {
                return false;
            }
            ancestor = ancestor.getNextSibling4();
            if (ancestor == child) {
                return true;
            }
        }
    }

    /**
     * Adds computeBorderOffset to the point. A zero offset returns the argument itself; otherwise
     * a new point is returned. Example: (100, 200) with offset (0, 360) gives (100, 560).
     */
    private IntPoint addMargin(IntPoint point) {
        IntPoint margin = this.computeBorderOffset();
        if (margin.isZero()) {
            return point;
        }
        int left = point.getX() + margin.getX();
        int top = point.getY() + margin.getY();
        return new IntPoint(left, top);
    }

    /**
     * Keeps an already registered instance's host and ancestor as they are.
     */
    static FloatPlacement forNode(LayoutElement node) {
        return FloatPlacement.resolveFloater(node, false);
    }

    /**
     * Moves an already registered instance onto this node's host and ancestor, resetting its
     * caches when they differ.
     */
    static FloatPlacement forNodeShared(LayoutElement node) {
        return FloatPlacement.resolveFloater(node, true);
    }

    /**
     * Changes the value only for a type-21595, left-side floater in a columned story; every other
     * floater gets extent back. The space left after computeSize is compared with extent, or for a
     * splittable one passed to ejectOverflow, which may move the ancestor before it is read below.
     * A fit, or a host that is first in its parent, gives the ancestor's top plus wrap height
     * minus the host's top; otherwise the result is 0. Example: ancestor top 1000, wrap height 500
     * and host top 1200 give 300.
     */
    protected int computeWrapShift(int extent) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean wrapFlag;
        int limit;
        int available;
        if (this.getPlacementType() != 21595) {
            return extent;
        }
        if (this.isRightSide()) {
            return extent;
        }
        if (!this.hasLayoutParent()) {
            return extent;
        }
        int requiredSpace = this.computeSize();
        BorderedRun textBox = (BorderedRun)this.getBox();
        // The cast requires placement type 21595 to be reported only by ShapeBorder instances.
        // Otherwise it throws ClassCastException. A splittable wrapped table keeps the rows that
        // fit (ejectOverflow), as LineBreaker2.splitAtLimit does.
        boolean lineWrap = ((ShapeBorder)this).isSplittable();
        // Splittable ones are measured against the text box's available width, others against its
        // vertical margin.
        available = lineWrap ? textBox.getAvailableWidth() : textBox.getVerticalMargin();
        int gap = available - requiredSpace;
        wrapFlag = lineWrap ? this.ejectOverflow(gap) : gap >= extent;
        if (!wrapFlag && !this.getHost().isFirstInParent()) {
            limit = 0;
        } else {
            LayoutElement ancestor = this.getAncestor();
            limit = ancestor.getTop() + this.getAncestor().getWrapHeight() - this.getHost().getTop();
        }
        return limit;
    }

    /**
     * Position of the node obtained by translating the zero point through
     * LayoutElement.translateBox with argument 1; callers read its X and Y as the node's
     * coordinates.
     */
    protected static IntPoint measureNode(LayoutElement node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IntPoint origin = IntPoint.ZERO;
        return LayoutElement.translateBox(node, origin, 1);
    }

    /**
     * Walks rows from the host along getNext, adding each row's getNextHeight, until a row's wrap
     * height plus the running total exceeds the space. That row still counts when
     * LayoutModeResolver, given the remaining space, reports a mode other than 5 or 6, and the
     * last counted row becomes the ancestor. If every row fits, the ancestor is left as is.
     * Example: space 1000 and rows of height 400: the third needs 1200 and is tested with 200
     * remaining.
     */
    private boolean ejectOverflow(int availableSpace) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Negative space becomes 0, so the first row with a positive wrap height overflows at
        // once.
        availableSpace = Math.max(availableSpace, 0);
        // Requires the host to be a RowBox; the cast throws otherwise.
        RowBox firstChild = (RowBox)this.getHost();
        RowBox lastFit = null;
        int accumulated = 0;
        while (firstChild != null) {
            if (firstChild.getWrapHeight() + accumulated > availableSpace) {
                int layoutMode = LayoutModeResolver.computeLayoutMode(firstChild, availableSpace - accumulated, true);
                if (layoutMode != 5 && layoutMode != 6) {
                    lastFit = firstChild;
                }
                if (lastFit != null) {
                    this.setParent(lastFit);
                }
                break;
            }
            accumulated += firstChild.getNextHeight();
            lastFit = firstChild;
            firstChild = (RowBox) firstChild.getNext();
        }
        return lastFit != null;
    }

    int getSavedOffset() {
        return this.savedOffset;
    }

    boolean hasCachedPrimary() {
        return this.primaryRect != null;
    }

    /**
     * Lazy: builds the primary rectangle first if needed, which also caches the anchor, then lays
     * it out once.
     */
    PolygonRegion getSecondaryRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.secondaryRect == null) {
            PolygonRegion primary = this.getPrimaryRect();
            this.secondaryRect = this.layout(primary);
        }
        return this.secondaryRect;
    }

    /**
     * Drops both cached rectangles and the anchor so the next getter rebuilds them; the cached box
     * and the impact type are kept.
     */
    void reset() {
        this.secondaryRect = null;
        this.primaryRect = null;
        this.clearAnchor();
    }

    void clearAnchor() {
        this.anchor = null;
    }

    /**
     * Builds and lays out a fresh rectangle on each call without touching the caches.
     */
    PolygonRegion getPositionedRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PolygonRegion baseRect = this.createRect();
        return this.layout(baseRect);
    }

    /**
     * Like getPrimaryRect followed by getSecondaryRect, but always rebuilds, with the anchor taken
     * between the two steps.
     */
    void refreshRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.primaryRect = this.createRect();
        this.cacheAnchor();
        this.secondaryRect = this.layout(this.primaryRect);
    }

    LayoutBox getAnchor() {
        return this.anchor;
    }

    /**
     * True only for a left-side whole-line wrap with a cached anchor, when the host's current
     * flag-2 element lies on that anchor's getNextSibling4 chain.
     */
    boolean isSameAnchor() {
        boolean sameAnchor = false;
        if (!this.isWholeLineWrap() || this.isRightSide() || this.getAnchor() == null) return sameAnchor;
        LayoutBox nodeAnchor = (LayoutBox)this.getHost().findWithFlag(2);
        if (!FloatPlacement.isDescendant(this.getAnchor(), nodeAnchor)) return sameAnchor;
        return true;
    }

    FloaterFormat getStyle() {
        return this.style;
    }

    ContainerElement getBox() {
        // A null from selectBox is not cached, so selectBox runs again on the next call.
        if (this.cachedBox != null) return this.cachedBox;
        this.cachedBox = this.selectBox();
        return this.cachedBox;
    }

    // Runs a layout pass on every element from the host up to and including the ancestor.
    void markChain() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // If the ancestor is never reached along getNext, the pass runs to the end of the chain.
        for (LayoutElement current = this.getHost(); current != null; current = current.getNext()) {
            current.layoutPass(1);
            if (current == this.getAncestor()) break;
        }
    }

    /**
     * Type 25604 starts from the host's parent. Impact type 4, or a host without a flag-16
     * element, keeps that node; any other case moves up to findEnclosingContainer.
     */
    LayoutElement getHostNode() {
        LayoutElement hostNode = this.getPlacementType() == 25604 ? this.getHost().getParent() : this.getHost();
        if (this.getImpactType() == 4 || this.getHost().findWithFlag(16) == null) return hostNode;
        hostNode = NodeTraversalUtil.findEnclosingContainer(hostNode);
        return hostNode;
    }

    /**
     * Impact type 3 (wrapping on the page) uses the text box's top span, 1 its bottom span, 4
     * (wrapping in a cell) the cell's left list and 2 its right list: the top span and the left
     * list are the lists FlowBounds wraps text around (getItems, matchesKind 3 / 4) and that
     * TableNode and the page/cell renderers read. The casts hold because getBox picks a cell box
     * exactly for types 2 and 4. Any other type throws.
     */
    LayoutList getImpactHelper() {
        LayoutList helper;
        switch (this.getImpactType()) {
            case 1: {
                ContainerElement textBox = this.getBox();
                BorderedRun textNode = (BorderedRun)textBox;
                helper = textNode.getBottomSpan();
                break;
            }
            case 3: {
                ContainerElement textBox = this.getBox();
                BorderedRun textNode = (BorderedRun)textBox;
                helper = textNode.getTopSpan();
                break;
            }
            case 4: {
                ContainerElement textBox = this.getBox();
                CellLayout cellNode = (CellLayout)textBox;
                helper = cellNode.ensureLeftList();
                break;
            }
            case 2: {
                ContainerElement textBox = this.getBox();
                CellLayout cellNode = (CellLayout)textBox;
                helper = cellNode.ensureRightList();
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected floater impact value.");
            }
        }
        return helper;
    }

    /**
     * Resolves the style's X offset. On the left side, 1 and 3 swap when relativeTo is 1. 4
     * becomes 1 on odd lines and 3 on even lines, and 5 does the reverse. Other values pass
     * through. Example: 4 on an even line gives 3, which computeStartPosWithGap aligns to the end.
     */
    protected int getAlignmentMode() {
        int alignment = this.getStyle().getOffsetX();
        switch (alignment) {
            case 1: {
                if (this.isRightSide()) return alignment;
                int rel = this.getStyle().getRelativeTo();
                if (rel != 1) return alignment;
                alignment = 3;
                return alignment;
            }
            case 3: {
                if (this.isRightSide()) return alignment;
                int rel = this.getStyle().getRelativeTo();
                if (rel != 1) return alignment;
                alignment = 1;
                return alignment;
            }
            case 4: {
                BorderedRun line = this.getInnerNode();
                boolean oddAlign = line.isOddLine();
                alignment = oddAlign ? 1 : 3;
                return alignment;
            }
            case 5: {
                BorderedRun line = this.getInnerNode();
                boolean oddAlign = line.isOddLine();
                alignment = oddAlign ? 3 : 1;
                return alignment;
            }
        }
        return alignment;
    }

    protected BorderedRun getInnerNode() {
        return (BorderedRun)this.getHost().findWithFlag(1);
    }

    /**
     * Returns (start, end) for computeStartPosWithGap, chosen by the relativeTo mode. The right
     * side measures within the cell box. The left side first turns mode 1 into 4 or 5 when the X
     * offset is 1 or 3. It then uses the content bounds of the line's section layout or, for types
     * other than 25604 in a columned story, those of the host delegate's section layout.
     */
    IntPoint computeOuter() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int contentEdge;
        int contentX;
        int modeId = this.style.getRelativeTo();
        BorderedRun line = this.getInnerNode();
        // Modes 6 and 7 swap on even lines.
        if (modeId == 7 && !line.isOddLine()) {
            modeId = 6;
        } else if (modeId == 6 && !line.isOddLine()) {
            modeId = 7;
        }
        if (this.isRightSide()) {
            CellLayout cellBox = (CellLayout)this.getBox();
            switch (modeId) {
                case 1: {
                    contentEdge = cellBox.getRight();
                    contentX = 0;
                    break;
                }
                case 3: {
                    // Right-side mode 3: the source's X relative to the cell's X, used for both
                    // ends. Example: source at 3000 and cell at 1200 give (1800, 1800).
                    IntPoint sourceBox = FloatPlacement.measureNode((ContentNode)this.getSource());
                    modeId = sourceBox.getX();
                    IntPoint localBox = FloatPlacement.measureNode(cellBox);
                    contentEdge = modeId - localBox.getX();
                    contentX = contentEdge;
                    break;
                }
                case 4: 
                case 7: {
                    contentEdge = cellBox.getWidth();
                    contentX = 0;
                    break;
                }
                case 5: 
                case 6: {
                    contentX = cellBox.getRight() - cellBox.getY();
                    contentEdge = cellBox.getRight();
                    break;
                }
                // Right-side modes 0, 2 and any other value start at the cell width and end at its
                // right minus its Y.
                default: {
                    contentX = cellBox.getWidth();
                    contentEdge = cellBox.getRight() - cellBox.getY();
                }
            }
        } else {
            if (modeId == 1) {
                switch (this.getStyle().getOffsetX()) {
                    case 1: {
                        modeId = 4;
                        break;
                    }
                    case 3: {
                        modeId = 5;
                    }
                }
            }
            SectionLayout origin = line.getCellFormat();
            if (this.getPlacementType() != 25604 && this.getHost().getOwnerNode().hasColumns()) {
                origin = (SectionLayout)this.getHost().getDelegate().getCellFormat();
            }
            IntPoint originBounds = origin.computeContentBounds(line);
            switch (modeId) {
                case 4: 
                case 7: {
                    contentEdge = originBounds.getX();
                    contentX = 0;
                    break;
                }
                case 5: 
                case 6: {
                    contentX = originBounds.getY();
                    contentEdge = origin.getSectionFormat().getDocumentWidth();
                    break;
                }
                case 0: {
                    contentX = originBounds.getX();
                    contentEdge = originBounds.getY();
                    break;
                }
                case 1: {
                    contentX = 0;
                    contentEdge = origin.getSectionFormat().getDocumentWidth();
                    break;
                }
                case 3: {
                    // Left-side mode 3 uses the source's X unchanged for both ends.
                    IntPoint sourceBox = FloatPlacement.measureNode((ContentNode)this.getSource());
                    modeId = sourceBox.getX();
                    contentEdge = modeId;
                    contentX = modeId;
                    break;
                }
                // Mode 2 and any unlisted mode take the column or story box from
                // computeFallbackBounds.
                default: {
                    IntPoint fallbackBounds = this.computeFallbackBounds();
                    contentX = fallbackBounds.getX();
                    contentEdge = fallbackBounds.getY();
                }
            }
        }
        return new IntPoint(contentX, contentEdge);
    }

    /**
     * Equals max(reference, offset). Callers pass -minWidth, so a start below -minWidth is raised
     * to it. Example: reference -500 and offset -200 give max(-300, 0) - 200 = -200.
     */
    protected int offsetAfter(int reference, int offset) {
        int resolvedBase = Math.max(reference - offset, 0);
        int result = resolvedBase + offset;
        return result;
    }

    /**
     * Right side only: offsets the point by the origin of the cell box's full rectangle and
     * returns that same object. The left side returns it untouched.
     */
    IntPoint applyOffset(IntPoint point) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (!this.isRightSide()) return point;
        ContainerElement sourceBox = this.getBox();
        app.chart.IntRect offsetRect = sourceBox.getFullBox();
        point.offset(offsetRect.getOrigin());
        return point;
    }

    protected abstract PolygonRegion layout(PolygonRegion rect);

    abstract void layout() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    void setSavedOffset(int offset) {
        this.savedOffset = offset;
    }

    /**
     * A different host brings both host and ancestor over and resets the caches. With the same
     * host, a different ancestor is copied only on the right side and stays unchanged on the left.
     * Copying from itself does nothing.
     */
    protected void copyFrom(FloatPlacement source) {
        if (this == source) {
            return;
        }
        boolean changed = this.host != source.getHost();
        if (changed) {
            this.host = source.getHost();
            this.ancestor = source.getAncestor();
            this.reset();
        }
        boolean ancestorChanged = this.ancestor != source.getAncestor();
        if (!ancestorChanged) return;
        boolean right = this.isRightSide();
        if (!right) return;
        this.ancestor = source.getAncestor();
        this.reset();
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Types 25604 and 21595 take special branches in this class; any other value follows the
     * general path.
     */
    abstract int getPlacementType();

    protected int computeStartPos(int width) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.computeStartPosWithGap(width, 0);
    }

    /**
     * Turns the computeOuter range into a start for a box of the given width. Right side: 2
     * centers, 3 aligns to the end, 1 keeps the start, and others add the style alignment; impact
     * type 4 stops at 0. Left side: -1 keeps, -2 places the box before the start, 1 keeps it
     * inside the range, 2 centers, 3 aligns to the end but not below 0, and others add the
     * alignment and then clamp. Example: start 1000, end 9000 and width 2000 centered give (1000 +
     * 7000) / 2 = 4000.
     */
    protected int computeStartPosWithGap(int width, int minWidth) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IntPoint outer = this.computeOuter();
        int start = outer.getX();
        int end = outer.getY();
        if (this.isRightSide()) {
            switch (this.getAlignmentMode()) {
                case 2: {
                    start += end - width;
                    start /= 2;
                    break;
                }
                case 3: {
                    start = end - width;
                    break;
                }
                case 1: {
                    break;
                }
                default: {
                    start += this.style.getAlignment();
                }
            }
            if (this.getImpactType() == 4) {
                start = Math.max(0, start);
            }
        } else {
            switch (this.getAlignmentMode()) {
                case -1: {
                    break;
                }
                case -2: {
                    start -= width;
                    break;
                }
                case 1: {
                    // Min before max, so a box wider than the range gets 0 rather than a negative
                    // start. Example: start 500, end 1000 and width 2000 give min(500, -1000) =
                    // -1000, raised to 0.
                    start = Math.max(0, Math.min(start, end - width));
                    break;
                }
                case 2: {
                    start += end - width;
                    start /= 2;
                    break;
                }
                case 3: {
                    start = Math.max(0, end - width);
                    break;
                }
                default: {
                    // With a fixed width, start plus minWidth plus width is kept within the inner
                    // node's right. The result then goes no lower than -minWidth.
                    start = this.isFixedWidth() ? FloatPlacement.clampOffset(start += this.style.getAlignment(), minWidth + width, this.getInnerNode().getRight()) : (start += this.style.getAlignment());
                    start = this.offsetAfter(start, -minWidth);
                }
            }
        }
        return start;
    }

    /**
     * Lays out the base rectangle, lets FloatPlacer resolve the final position, and moves the base
     * rectangle by the same left/top shift. With no shift, baseRect itself is returned. Example: a
     * laid-out left of 500 resolved to 800, with equal tops, moves baseRect by 300 in X.
     */
    protected PolygonRegion translateRect(PolygonRegion baseRect) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PolygonRegion layout = this.layout(baseRect);
        PolygonRegion resolved = FloatPlacer.resolvePosition(this, layout);
        int shiftX = resolved.getLeft() - layout.getLeft();
        int shiftY = resolved.getTop() - layout.getTop();
        if (shiftX == 0 && shiftY == 0) {
            return baseRect;
        }
        return baseRect.translate(shiftX, shiftY);
    }

    abstract int computeSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    protected int computeEnd(int width) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return this.computeEndWithGap(width, 0);
    }

    /**
     * Turns the computeExtent pair into a start. The right side turns any nonzero offset mode into
     * 1, which keeps the start. Mode 2 centers, 3 and 5 align to the end, 1 and 4 keep the start.
     * Otherwise the left indent is added, and a left-side wrapping floater is clamped against
     * getAvailable; finally the start goes no lower than -minWidth. Example: start 1000, indent
     * 200, width 3000 and available 3500: 1200 + 3000 overshoots, giving 500.
     */
    protected int computeEndWithGap(int width, int minWidth) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IntPoint extent = this.computeExtent();
        int start = extent.getX();
        int end = extent.getY();
        int alignMode = this.style.getOffsetY();
        if (this.isRightSide() && alignMode != 0) {
            alignMode = 1;
        }
        boolean isWrapMode = false;
        switch (alignMode) {
            case 2: {
                start += end - width;
                start /= 2;
                break;
            }
            case 1: 
            case 4: {
                break;
            }
            case 3: 
            case 5: {
                start = end - width;
                break;
            }
            default: {
                isWrapMode = !this.isRightSide() && this.isWrapping();
                start += this.style.getLeftIndent();
                if (isWrapMode) {
                    // For type 21595, computeWrapShift can return 0 or a row-based distance
                    // instead of the width, and may move the ancestor as a side effect.
                    int effectiveWidth = this.getPlacementType() == 21595 ? this.computeWrapShift(width) : width;
                    end = this.getAvailable();
                    start = FloatPlacement.clampOffset(start, minWidth + effectiveWidth, end);
                }
                start = this.offsetAfter(start, -minWidth);
            }
        }
        return start;
    }

    abstract int getSpacing();

    /**
     * Sets the ancestor field only; the host is unchanged and no cache is reset. ejectOverflow
     * uses it to record the last fitting row.
     */
    void setParent(LayoutElement parentNode) {
        this.ancestor = parentNode;
    }

    PolygonRegion getFinalRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Same cached rectangle as getSecondaryRect.
        return this.getSecondaryRect();
    }

    protected abstract boolean isWrapping();

    /**
     * The inner text box's bottom, used as the limit when computeEndWithGap clamps a wrapping
     * floater.
     */
    protected int getAvailable() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BorderedRun textBox = this.getInnerNode();
        return textBox.getBottom();
    }

    protected abstract PolygonRegion createRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    int getGapBefore() {
        return this.getStyle().getHorizontalPosition();
    }

    int getGapAfter() {
        return this.getStyle().getWidth();
    }

    /**
     * Returns false here; an override returning true turns on the right-edge clamp in the default
     * case of computeStartPosWithGap.
     */
    protected boolean isFixedWidth() {
        return false;
    }

    /**
     * Compares the host with the element after the ancestor using PositionedNode.precedes; needs a
     * non-null ancestor.
     */
    boolean isInsideParent() {
        LayoutElement firstChild = this.getHost();
        LayoutElement parent = this.getAncestor();
        return PositionedNode.precedes(firstChild, parent.getNext());
    }

    /**
     * Returns (x, x + width) of the host's column (flag 2) in the main story, or otherwise of the
     * story's box: only headers and footers hold floaters besides the main story (findFloater), and
     * their story's first item is the one header/footer box every page shows.
     */
    protected IntPoint computeFallbackBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int width;
        LayoutElement anchorNode;
        LayoutElement host = this.getHost();
        if (host.getOwnerNode().hasColumns()) {
            anchorNode = this.getHost().findWithFlag(2);
            IntPoint anchorBox = FloatPlacement.measureNode(anchorNode);
            width = anchorBox.getX();
            int result = width + anchorNode.getRight();
            return new IntPoint(width, result);
        }
        anchorNode = this.getHost().getOwnerNode().getFirstItem();
        IntPoint containerBox = FloatPlacement.measureNode(anchorNode);
        width = containerBox.getX();
        int result = width + anchorNode.getRight();
        return new IntPoint(width, result);
    }

    boolean isFree() {
        // A left-side floater in a story without columns.
        boolean free = !this.hasLayoutParent() && !this.isRightSide();
        return free;
    }

    LayoutElement getHost() {
        return this.host;
    }

    LayoutElement getAncestor() {
        return this.ancestor;
    }

    Object getSource() {
        return this.source;
    }

    /**
     * The kind is read from the source on first use. A result of 0 is not remembered, so it is
     * looked up again on each call.
     */
    int getImpactType() {
        if (this.impactType == 0) {
            this.impactType = NodeTraversalUtil.getNumberingKind(this.source);
        }
        return this.impactType;
    }

    /**
     * True for impact types 3 and 4. Types 1 and 2 and unknown types give false without throwing.
     */
    boolean isTopFloat() {
        if (this.getImpactType() == 3) return true;
        if (this.getImpactType() != 4) return false;
        return true;
    }

    boolean isReady() {
        return this.ready;
    }

    /**
     * Any type outside 1 to 4 throws, so callers such as getBox and computeBorderOffset throw too.
     */
    boolean isRightSide() {
        switch (this.getImpactType()) {
            case 1: 
            case 3: {
                return false;
            }
            case 2: 
            case 4: {
                return true;
            }
        }
        throw new IllegalStateException("Unexpected floater impact value.");
    }

    /**
     * Whether the host's story has columns; read by isFree and computeWrapShift.
     */
    boolean hasLayoutParent() {
        return this.host.getOwnerNode().hasColumns();
    }

    /**
     * True only for a frame (framed paragraph, TableCell) or shape (ContentNode) source that has
     * no delegate. A table source is never detached.
     */
    boolean isDetached() {
        boolean detached = false;
        if (this.getSource() instanceof TableCell) {
            TableCell floaterNode = (TableCell)this.getSource();
            if (floaterNode.getDelegate() != null) return detached;
            detached = true;
            return detached;
        }
        if (!(this.getSource() instanceof ContentNode)) return detached;
        ContentNode anchorShapeNode = (ContentNode)this.getSource();
        if (anchorShapeNode.getDelegate() != null) return detached;
        detached = true;
        return detached;
    }

    /**
     * Builds the base rectangle once and caches the anchor with it; later calls return the cache
     * until reset.
     */
    PolygonRegion getPrimaryRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (this.primaryRect != null) return this.primaryRect;
        this.primaryRect = this.createRect();
        this.cacheAnchor();
        return this.primaryRect;
    }

    /**
     * Origin of the cached primary rectangle, shifted in Y by computeBorderOffset.
     */
    IntPoint computeEdge() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PolygonRegion primary = this.getPrimaryRect();
        return this.addMargin(primary.getOrigin());
    }

    /**
     * X is always 0. The right side uses the cell's vertical-alignment shift (depth) plus, in a
     * cell with vertical text, the cell node's left inset. The left side uses the saved offset,
     * and zero while it is still the Integer.MIN_VALUE marker.
     */
    IntPoint computeBorderOffset() {
        int yValue = 0;
        if (this.isRightSide()) {
            CellLayout rightCell = (CellLayout)this.getBox();
            int mark = rightCell.getDepth();
            int width = rightCell.getStyle().getWidth();
            yValue = mark + width;
        } else if (this.savedOffset != Integer.MIN_VALUE) {
            yValue = this.savedOffset;
        }
        return new IntPoint(0, yValue);
    }

    /**
     * Only stores the given references; no lookup or layout runs until a getter is called.
     */
    protected FloatPlacement(Object source, FloaterFormat style, LayoutElement host, LayoutElement ancestor) {
        this.savedOffset = Integer.MIN_VALUE;
        this.source = source;
        this.style = style;
        this.host = host;
        this.ancestor = ancestor;
        this.impactType = 0;
        this.primaryRect = null;
        this.secondaryRect = null;
    }
}
