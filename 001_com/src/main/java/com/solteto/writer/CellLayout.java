/*
 * Lays out one table cell inside its owning RowBox. The geometry getters read the owning row and
 * the style node through LayoutMetrics, while getBottom computes and stores its value for edge
 * kind 1. Flow metrics and the left and right float lists are created only on first use.
 * getApsProperty builds the cell's drawing group once, with fill and border, the collected
 * children and, for inline-layout cells, a rotation, then keeps it in the inherited slot. getNext
 * and getPrevious move to neighbouring cells of the same row and search linked style nodes when
 * the direct link leaves the row.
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

import app.chart.AffineMatrix;
import app.chart.AffineTransform;
import app.chart.ChartElement;
import app.chart.Point2;
import app.chart.FloatRect;
import app.chart.DrawingGroup;
import app.chart.IntRect;
import app.chart.ListUtils;

/**
 * Разметка ячейки таблицы.
 */
class CellLayout extends LayoutContainer {

    /**
     * Created lazily by metricsOrCreate; it stays null until getMetrics or another create request.
     */
    private FlowBounds metrics;

    /**
     * Both float lists are lazy. Read-only callers pass false so no list is created, and
     * computeSpacing treats a null list as no spacing.
     */
    private LayoutList leftList;

    private LayoutList rightList;

    /**
     * Set through mapCode and read back by hasNoStyle, which subtracts it in the content-height
     * calculations.
     */
    private int groupIndex;

    /**
     * Возвращает, насколько правый край размещённых элементов выходит за origin.
     */
    private static int computeSpacing(LayoutList list, IntRect area, int origin) throws IOException,
    IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, 
    InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, 
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // When the area is not zero, only placements whose primary rectangle contains the area
        // count. If none count, maximum stays at Integer.MIN_VALUE and the result is 0. Example:
        // right edges 40 and 70 with origin 50 give 20.
        int result = 0;
        if (list != null) {
            boolean isClipped = !area.isZero();
            int maximum = Integer.MIN_VALUE;
            for (FloatPlacement placement : (Iterable<FloatPlacement>) list)
            {
                if (isClipped && !placement.getPrimaryRect().containsRect(area))
                {
                    continue;
                }

                maximum = Math.max(maximum, placement.getPrimaryRect().getRight());
            }

            if (maximum > origin)
            {
                result = maximum - origin;
            }
        }

        return result;
    }

    private DrawingGroup removeStale(ArrayList cache) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
    URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException {
        // Wraps the given items in a new group whose resources pass through applyTransform, so an
        // inline-layout cell's children are drawn turned as one unit.
        DrawingGroup temp = new DrawingGroup();
        temp.setResources(applyTransform(temp.getResources(), false));
        temp.setClipping(cache);
        return temp;
    }

    @Override
    boolean isRoot()
    {
        return getStyle().isActive();
    }

    LayoutList ensureLeftList() {
        return leftListOrCreate(true);
    }

    LayoutList ensureRightList() {
        return rightListOrCreate(true);
    }

    int computeLeftSpacing() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Left floats are measured with IntRect.EMPTY as area and from the row's outer end. A
        // missing list gives 0, because it is not created here.
        int stackedSpacing = getOwner2().getOuterEnd();
        return CellLayout.computeSpacing(leftListOrCreate(false), IntRect.EMPTY, stackedSpacing);
    }

    boolean removeChildren() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The children are collected into an array first, then each is detached from the root
        // container and inserted here, so the loop runs over a fixed array while nodes move.
        // Returns true in every case.
        LayoutElement[] links = getRootContainer().collectChildren((LayoutElement) null, (LayoutElement) null);
        for (int i = 0; i < links.length; i++) {
            getRootContainer().detachNode(links[i], true);
            insertNode(links[i]);
        }
        return true;
    }

    /**
     * True only when the style node is the end-of-row marker. The forward iterator stops at such a
     * cell, and getApsProperty and computeLeadingGap skip it.
     */
    boolean hasContent() {
        return getStyle().isEndMarker();
    }

    boolean hasSpecialAlign()
    {
        // Edge kinds 0 and 1 never take the special alignment. Any other kind takes it only when
        // the owning row is first in its parent.
        switch (getStyle().getEdgeKind())
        {
            case 0:
            case 1:
                return false;
        }

        return getOwner().isFirstInParent();
    }

    @Override
    int getFlags() {
        // Kind code for cells. LayoutMetrics tells element kinds apart by this value, for example
        // 8 for a RowBox.
        return 16;
    }

    int computeOffset(IntRect area) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Right floats count only where their primary rectangle contains the area (when the area
        // is not zero), and they are measured from the area's Y.
        return CellLayout.computeSpacing(rightListOrCreate(false), area, area.getY());
    }

    /**
     * Добавляет к матрице поворот содержимого ячейки по её стилю.
     */
    AffineMatrix applyTransform(AffineMatrix initial, boolean includeVertical) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
        // Starts from a fresh matrix when initial is null. Style widths 1 and 5 turn by +90
        // degrees and width 3 by -90 degrees about the padded box's top-left corner, each followed
        // by a shift of the box's width or height. Other values leave the matrix as is.
        AffineMatrix result = initial == null ? new AffineMatrix() : initial.copy();
        FloatRect paddedBounds = LayoutMetrics.createInsetBounds(this, true);
        switch (getStyle().getStyle().getWidth())
        {
            case 1 :
            case 5:
                result.rotate(90.0F, new Point2(paddedBounds.getX(), paddedBounds.getY()), 1);
                result.translate(paddedBounds.getWidth(), 0.0F, 1);
                break;
            case 3:
                result.rotate(-90.0F, new Point2(paddedBounds.getX(), paddedBounds.getY()), 1);
                result.translate(0.0F, paddedBounds.getHeight(), 1);
                break;
            default:
                break;
        }

        return result;
    }

    FlowBounds getMetrics()
    {
        return metricsOrCreate(true);
    }

    @Override
    ChartElement getApsProperty() throws IOException, IllegalAccessException, InstantiationException,
    InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ChartElement result = null;
        // The group is built only while the inherited value is null. Once setAps stores it, later
        // calls return the stored group.
        if (super.getApsProperty() == null)
        {
            // The end-of-row cell gets no drawing group and returns null.
            if (hasContent())
            {
                return result;
            }

            DrawingGroup newState = LayoutFactory.buildNodeContainer((LayoutElement) this, false);
            if (!hasContent())
            {
                // Fill and border are drawn over createBounds, which is the cell rectangle inset
                // by half the side edges and by the top edge.
                FloatRect rect = LayoutMetrics.createBounds(this);

                newState.setOwner(AffineTransform.fromRect(rect));
                PathRenderer cont = new PathRenderer(newState, getParams());
                CellValueReader.readInto(rect, LayoutFactory.buildBorder(getStyle().getStyle().getFill()), cont);
            }

            ArrayList baseChildren = LayoutFactory.collectChildren(this);
            // Single-element arrays act as out-parameters for collectRunLists. nodeCache must come
            // back non-null because items are added to it next.
            ArrayList[] branchList = new ArrayList[] {null};
            ArrayList[] neighborList = new ArrayList[] {null};

            LayoutFactory.collectRunLists(this, branchList, neighborList);
            ArrayList branchRefs = branchList[0];
            ArrayList nodeCache = neighborList[0];
            // Base children are included only for edge kinds 0 and 1, and they go before the
            // branch references. Other kinds draw only the branch references.
            if (getStyle().getEdgeKind() == 0 || getStyle().getEdgeKind() == 1)
            {
                ListUtils.addAll(nodeCache, baseChildren);
            }

            ListUtils.addAll(nodeCache, branchRefs);
            // For inline-layout cells, one group turned through applyTransform replaces the whole
            // list.
            if (getStyle().isInlineLayout())
            {
                DrawingGroup access = removeStale(nodeCache);
                nodeCache.clear();
                ListUtils.add(nodeCache, access);
            }

            newState.setClipping(nodeCache);
            super.setAps(newState);
        }

        return super.getApsProperty();
    }

    void mapCode(int code) {
        this.groupIndex = code;
    }

    void updateFromStyle(boolean inheritStyle) throws IOException, IllegalAccessException, InstantiationException,
    InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Left comes from the leading space, and right comes from the order only when inheritStyle
        // is set. Root cells then overwrite left with StyleMath.computeCellOffset, so that step
        // must stay last.
        setLeft(getStyle().getLeadingSpace());
        if (inheritStyle)
        {
            setRight(getStyle().getOrder());
        }

        setBottom(1073741823);
        if (isRoot())
        {
            setLeft(StyleMath.computeCellOffset(this));
        }
    }

    FlowBounds metricsOrCreate(boolean create)
    {
        if (metrics == null && create)
        {
            metrics = new FlowBounds(this);
        }

        return metrics;
    }

    /**
     * Временно смещает правую границу, пересчитывает строку и восстанавливает границы.
     */
    void shiftTo(int x) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (getRight() != x && !isChildless())
        {
            int right = getRight();
            int left = getLeft();
            // Example: getY 4, x 100 and getWidth 5 set right to 109 while the line is finished
            // again. Left and right are then put back, so only the relaid lines keep the effect.
            setRight(getY() + x + getWidth());

            UnderlineApplier.applyPaintMode(this);

            LineOps.finishLine(this, true);
            setRight(right);
            setLeft(left);
        }
    }

    /**
     * A cell with vertical text (isInlineLayout; applyTransform turns its padded box) runs its
     * lines along the cell's height, so once the row heights are known
     * (LayoutEngine.positionFloats passes the padded height) its lines are laid out again to that
     * length. Other cells keep the lines laid out to their width.
     */
    void setStartOffset(int height) throws IOException, IllegalAccessException, InstantiationException,
    InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (getStyle().isInlineLayout())
        {
            // Negative heights are clamped to 0.
            shiftTo(Math.max(0, height));
        }
    }

    /**
     * The content's extent below the top inset, measured like LayoutMetrics.computeLeadingGap
     * but from the lowest of the cell's elements rather than the last one only (a trailing line
     * still at top 0, which LayoutEngine.getLayoutAnchor skips, is not the lowest). 0 when the
     * cell has no elements.
     */
    int getMinHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int result = 0;
        if (!isChildless())
        {
            // The loop stops at the first element owned by another box, so only this cell's run of
            // elements counts. Example: margins 120 and 150, hasNoStyle 10 and getX 30 give 110.
            for (LayoutElement element = getStartExpr(); element != null && element.getOwner() == this;
                         element = element.getNext())
            {
                result = Math.max(result, element.getVerticalMargin() - hasNoStyle() - getX());
            }
        }

        return result;
    }

    /**
     * With create false this only reads the list and may return null.
     */
    LayoutList leftListOrCreate(boolean create)
    {
        if (leftList == null && create)
        {
            leftList = new LayoutList();
        }

        return leftList;
    }

    LayoutList rightListOrCreate(boolean create)
    {
        if (rightList == null && create)
        {
            rightList = new LayoutList();
        }

        return rightList;
    }

    @Override
    void detach() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Runs only when every child of the owning row is empty. Each child is then detached from
        // the row and unlinked from its delegate, over an array collected first.
        if (getOwner2() != null && getOwner2().allChildrenEmpty())
        {
            ContainerElement container = getOwner2();
            for (LayoutElement node : getOwner2().collectChildren((LayoutElement) null, (LayoutElement) null)) {
                container.detachNode(node, true);
                node.getDelegate().unlinkItem(node);
            }
        }

    }

    @Override
    int getTop() {
        return this.getOwner().getX();
    }

    @Override
    int getBottom() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int bottom;
        // Other edge kinds take the row's bottom. For edge kind 1, Integer.MIN_VALUE in the
        // inherited slot means not yet computed. sumAncestorWidths with trail then adds the padded
        // offsets of the following rows, so the cell reaches down across them.
        if (getStyle().getEdgeKind() != 1)
        {
            bottom = getOwner2().getBottom();
        }
        else
        {
            // Значение вычисляется один раз и сохраняется.
            if (Integer.MIN_VALUE == super.getBottom())
            {
                bottom = LayoutMetrics.sumAncestorWidths(this, true);
                super.setBottom(bottom);
            }

            bottom = super.getBottom();
        }

        return bottom;
    }

    int hasNoStyle()
    {
        // Returns the value stored by mapCode.
        return groupIndex;
    }

    LayoutNode getStyle()
    {
        // The delegate must be a LayoutNode, or the cast fails.
        return (LayoutNode) getDelegate();
    }

    CellLayout getPrevious2() {
        // Returns the raw next link, which getNext treats as the following cell.
        return (CellLayout) this.next;
    }

    CellLayout getNext2() {
        // Returns the raw previous link, which getPrevious treats as the preceding cell.
        return (CellLayout) this.previous;
    }

    RowBox getOwner2()
    {
        return (RowBox) getOwner();
    }

    @Override
    LayoutElement getNext() {
        LayoutElement result = null;
        // The direct link is used only while it stays in the same row. Otherwise the search walks
        // from the style's parent down the first-child chain. In each node it scans items from the
        // first while their delegate is that node or null, and returns the first one delegated to
        // that node and owned by this row. Null when nothing matches.
        if (getPrevious2() == null || getPrevious2().getOwner2() != getOwner2())
        {
            if (getStyle().getParent() != null)
            {
                // Ищем в следующих заголовках элемент с тем же владельцем.
                LayoutItem linked = getStyle().getParent();
                for (; linked != null; linked = linked.getFirstChild()) {
                    result = linked.getFirstItem();
                    for (; result != null && (result.getDelegate() == linked || result.getDelegate() == null);
                                 result = result.next) {
                        if (result.getDelegate() == linked && result.getOwner() == getOwner2())
                        {
                            return result;
                        }
                    }
                }
            }

            result = null;
        }
        else
        {
            result = getPrevious2();
        }

        return result;
    }

    @Override
    LayoutElement getPrevious() {
        LayoutElement result = null;
        // Mirrors getNext, going backward along the last-child chain. Here a match needs only the
        // same owning row, so an item with no delegate can also be returned.
        if (getNext2() == null || getNext2().getOwner2() != getOwner2())
        {
            if (getStyle().getFirstChild2() != null)
            {
                // Ищем в предыдущих заголовках элемент с тем же владельцем.
                LayoutItem linked = getStyle().getFirstChild2();
                for (; linked != null; linked = linked.getLastChild()) {
                    result = linked.getLastItem();
                    for (; result != null && (result.getDelegate() == linked || result.getDelegate() == null);
                                 result = result.previous) {
                        if (result.getOwner() == getOwner2())
                        {
                            return result;
                        }
                    }
                }
            }

            result = null;
        }
        else
        {
            result = getNext2();
        }

        return result;
    }

    @Override
    int getWidth()
    {
        return LayoutMetrics.computeLeftPadding(getStyle());
    }

    @Override
    int getBottomBoundary() throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
    NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only a cell that is not the end-of-row node and whose style node has no previous node
        // gets the leading gap. Every other cell reports 0.
        return !hasContent() && getStyle().getPrev() == null ? LayoutMetrics.computeLeadingGap(this) : 0;
    }

    @Override
    int getX()
    {
        return getOwner2().getOuterEnd();
    }

    @Override
    int getY()
    {
        return LayoutMetrics.computeRemainder(getStyle());
    }

    @Override
    int getWrapHeight()
    {
        // Cells do not support wrap height, so any call throws.
        throw new IllegalStateException();
    }

    @Override
    int getZ()
    {
        return getOwner2().getTotalExtent();
    }
}
