/*
 * Places an anchored content node, one whose side border has an anchor, passing the node for all
 * three node arguments of FloatPlacement. createRect builds a frame once, from the node's
 * appearance bounds or else its width and bottom boundary, plus a contour frame when the style
 * floats. It positions the frame with the superclass gap helpers and hands it to
 * FloatPlacer.resolvePosition. layout(PolygonRegion) maps regions through that cached frame, so
 * createRect must have run first. Wrapping, fixed width and offsetAfter all follow
 * isTopFloatActive, and computeFallbackBounds narrows main-story bounds.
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
import app.chart.IntRect;
import app.chart.Units;

class FloatLayout extends FloatPlacement {
    private PolygonRegion frame;
    /**
     * Set only when the style is floating, the only case in which layout(PolygonRegion) reads it.
     */
    private PolygonRegion altFrame;

    private FloatLayout(ContentNode node) {
        super(node, node.getBorderStart().getSideBorder(), node, node);
    }

    private boolean isTopFloatActive() {
        // Active when relative-to or spacing is 2 and the float is a top float.
        return (getStyle().getRelativeTo() == 2 || getStyle().getSpacing() == 2) && isTopFloat();
    }

    private ContentNode cacheAnchor() {
        return (ContentNode) getSource();
    }

    // Rightmost edge of the placed floats that lie left of the anchor line and overlap it vertically.
    private static int findBottomOverlap(ContentNode node, int top) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int overlap = 0;
        LineBox annotBox = node.getBlockBox();
        // Passing false means no owner box is created; with none, the result is 0.
        FlowBounds wrapper = annotBox.asTextNode().getOwnerBoxOrCreate(false);
        if (wrapper != null) {
            IntPoint annotPos = measureNode(annotBox);
            for (int idx = wrapper.findStart(); idx < wrapper.getItems().size(); idx++) {
                FloatPlacement helper = wrapper.getItems().get(idx);
                // Skips floats without a cached primary rect, and a float whose target is the
                // anchor line's container when the node is block-level; non-25604 placements have
                // a null target.
                if (helper.hasCachedPrimary() && (!(annotBox.getContainer2() == getFloatTarget(helper) && node.isBlockLevel()))) {
                    PolygonRegion helperRect = helper.getSecondaryRect();
                    boolean beforeAnnot = helperRect.getX() <= annotPos.getX();
                    boolean beyondTop = helperRect.getRight() > top;
                    // The anchor line's measured y and its bottom are the start and size of the
                    // second range.
                    if (rangesOverlap(helperRect.getY(), helperRect.getHeight(), annotPos.getY(), annotBox.getBottom()) && beforeAnnot && beyondTop) {
                        int right = helperRect.getRight();
                        if (right > overlap) {
                            overlap = right;
                        }
                    }
                }
            }
        }
        return overlap;
    }

    static FloatPlacement findFloater(LayoutElement node) {
        // Every anchored shape (wrap type 4097 not inline) gets a floater: BorderedRun.refreshFrame
        // uses one for each of them, and layout/createRect pick the contour only for types 4 and 5.
        return (!(node instanceof ContentNode) || !((ContentNode) node).getBorderStart().getSideBorder().hasAnchor()) ? null : new FloatLayout((ContentNode) node);
    }

    private static boolean rangesOverlap(int start1, int size1, int start2, int size2) {
        boolean overlap = true;
        // Ranges are inclusive and a size of 0 or less never overlaps. Example: (0, 10, 9, 5)
        // overlaps because 9 is not below 9; (0, 10, 10, 5) does not, so touching ranges count as
        // apart.
        if (size1 <= 0 || size2 <= 0 || start1 + size1 - 1 < start2 || start2 + size2 - 1 < start1) {
            return false;
        }
        return overlap;
    }

    private static TableCell getFloatTarget(FloatPlacement helper) {
        return helper.getPlacementType() == 25604 ? ((ContentNode) helper.getSource()).getRowNode() : null;
    }

    @Override
    protected int offsetAfter(int start, int height) {
        // When not active, start is returned unchanged, so following content is not pushed down.
        return isTopFloatActive() ? super.offsetAfter(start, height) : start;
    }

    @Override
    protected PolygonRegion layout(PolygonRegion rect) {
        // The contour moves by the offset of rect from the cached frame's origin, so it follows
        // wherever the frame was placed.
        PolygonRegion rect2 = getStyle().isFloating() ? this.altFrame.translate(rect.getX() - this.frame.getX(), rect.getY() - this.frame.getY()) : rect;
        return rect2.reduce(getStyle().getAnchorType(), 4).expand(getStyle().getHorizontalPosition(), getStyle().getVerticalPosition(), getStyle().getWidth(), getStyle().getHeight());
    }

    /**
     * Frame geometry comes from createRect, so this step does nothing.
     */
    @Override
    void layout() {
    }

    @Override
    int getPlacementType() {
        return 25604;
    }

    @Override
    int computeSize() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        LineBox bottomLine = cacheAnchor().getBlockBox();
        // Walks back while a previous line of the paragraph has the same owner, to the
        // paragraph's first line there (its top is the paragraph-relative origin).
        while (bottomLine.getPrev4() != null && bottomLine.getPrev4().getOwner() == bottomLine.getOwner()) {
            bottomLine = bottomLine.getPrev4();
        }
        int listNumbering = NodeTraversalUtil.computeListLevel(bottomLine);
        // Numbered lines use their own indent. Others use the owner's vertical offset in its text
        // node, or 0 for right-side floats, and both add the list level.
        if (NodeTraversalUtil.hasNumbering(bottomLine)) {
            return bottomLine.getIndent() + listNumbering;
        }
        return (isRightSide() ? 0 : bottomLine.getOwner().getBox().getY()) + listNumbering;
    }

    @Override
    int getSpacing() {
        double spacing;
        // Wrap types 4 and 5 use 9.0, and others use 19.2 from compatibility mode 15 on (the
        // document's layout settings), else 18.3. The value is converted with thousandthsRounded.
        switch (cacheAnchor().getBorderStart().getSideBorder().getAnchorType()) {
            case 4:
            case 5:
                spacing = 9.0d;
                break;
            default:
                spacing = cacheAnchor().getRoot().getMainLayout().hasPendingStyles().isTableWrapEnabled() ? 19.2d : 18.3d;
                break;
        }
        return Units.thousandthsRounded(spacing);
    }

    @Override
    PolygonRegion getFinalRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // FloatPlacer.resolvePosition reads placed floats through getFinalRect, so for this type
        // it sees the primary rect.
        return getPrimaryRect();
    }

    @Override
    protected boolean isWrapping() {
        return isTopFloatActive();
    }

    @Override
    protected PolygonRegion createRect() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IntRect rawFrame;
        // Built once; later calls reuse the cached frame and contour.
        if (this.frame == null) {
            ShapeContext ap = AnnotationNode.createAppearance((ContentNode) getSource());
            if (ap != null) {
                rawFrame = Units.insetsToThousandths(ap.getBounds());
            } else {
                rawFrame = new IntRect(0, 0, cacheAnchor().computeWidth(), cacheAnchor().getBottomBoundary());
            }
            this.frame = new PolygonRegion(rawFrame);
            if (getStyle().isFloating()) {
                if (ap == null || ap.getContour() == null) {
                    // Without a contour, altFrame is the same object as frame.
                    this.altFrame = this.frame;
                } else {
                    Polygon adjustedPoly = ap.getContour();
                    adjustedPoly.reverse(true);
                    this.altFrame = new PolygonRegion(adjustedPoly);
                }
            }
        }
        int left = computeStartPosWithGap(this.frame.getWidth(), this.frame.getX());
        int top = computeEndWithGap(this.frame.getHeight(), this.frame.getY());
        // Subtracting the frame's own origin makes translate land it exactly at the computed
        // position. Example: frame x 200 and left 1000 translate by 800 to x 1000, whereas offset
        // mode 0 ends at 1200.
        if (getStyle().getOffsetX() != 0) {
            left -= this.frame.getX();
        }
        if (getStyle().getOffsetY() != 0) {
            top -= this.frame.getY();
        }
        return FloatPlacer.resolvePosition(this, this.frame.translate(left, top));
    }

    @Override
    int getGapBefore() {
        return 0;
    }

    @Override
    int getGapAfter() {
        return 0;
    }

    @Override
    protected boolean isFixedWidth() {
        return isTopFloatActive();
    }

    @Override
    boolean isInsideParent() {
        return true;
    }

    @Override
    protected IntPoint computeFallbackBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IntPoint bounds = super.computeFallbackBounds();
        // Only hosts in the main story (hasColumns, where the superclass bounds are the column's)
        // are adjusted. Otherwise the superclass bounds are returned as they are.
        if (getHost().getOwnerNode().hasColumns()) {
            // x is the left bound and y the right bound; shifting y by the same amount as x keeps
            // the span width.
            IntPoint inParent = bounds;
            int x = inParent.getX();
            int y = inParent.getY();
            LineBox ref = (LineBox) getHost().getOwner();
            if (NodeTraversalUtil.isLinkedToList(ref)) {
                // The frame's start: ColumnLayout lays a framed paragraph's lines out as its own
                // (setOwner(this)), and its placed region is in the same terms as these bounds.
                int listStart = ref.getContainer().getSecondaryRect().getX();
                // Example: x 1000, y 9000, listStart 1500 give x 1500 and y 9500, a span still of
                // 8000.
                y = (y - x) + listStart;
                x = listStart;
            } else {
                CellLayout floatHelper = (CellLayout) cacheAnchor().findWithFlag(16);
                if (floatHelper != null) {
                    if (cacheAnchor().getBorderStart().isVisible()) {
                        // With a visible border start, the bounds become the cell's measured x
                        // plus its left padding, through its right edge less its remainder.
                        x = measureNode(floatHelper).getX() + LayoutMetrics.computeLeftPadding(floatHelper.getStyle().getNext());
                        y = floatHelper.getRight() + x - LayoutMetrics.computeRemainder(floatHelper.getStyle().getNext());
                    }
                } else {
                    LineBox helperCell = cacheAnchor().getBlockBox();
                    // The left bound is passed as the top argument, so only floats whose right
                    // edge passes it count.
                    int bottomOverlap = findBottomOverlap(cacheAnchor(), inParent.getX());
                    if (bottomOverlap != 0) {
                        y = (y - x) + bottomOverlap;
                        x = bottomOverlap;
                    } else {
                        x = bounds.getX();
                    }
                    // Mode 1 moves the left bound right by the container's left indent, mode 3
                    // pulls the right bound in by its right indent, others leave both.
                    switch (getStyle().getOffsetX()) {
                        case 1:
                            x = helperCell.getContainer2().getStyle().getLeftIndent() + x;
                            break;
                        case 3:
                            y -= helperCell.getContainer2().getStyle().getRightIndent();
                            break;
                    }
                }
            }
            bounds = new IntPoint(x, y);
        }
        return bounds;
    }
}
