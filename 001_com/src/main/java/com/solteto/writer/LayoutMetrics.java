/*
 * Static helpers that turn a cell's style edges, column widths and owning rows into layout sizes.
 * getSizeAt reads single edge sizes, and computeLeftPadding and computeRemainder build
 * CellLayout's getWidth and getY from them. sumAncestorWidths gives a cell's height, summed across
 * following rows for edge kind 1. createBounds, createInsetBounds and createDefaultBounds combine
 * these values into rectangles converted by Units.insetsToPoints. sumTailWidths and sumSpanWidths
 * add table column widths, and several results depend on the sheet info's font weight and
 * alignment. No state is kept between calls.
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

import app.chart.FloatRect;
import app.chart.IntRect;
import app.chart.Units;

/**
 * Вспомогательные расчёты размеров и границ ячеек.
 */
class LayoutMetrics {

    static int computeLeadingGap(CellLayout cell) throws IOException, IllegalAccessException, InstantiationException,
    InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int result = 0;
        // End-of-row and childless cells give 0. Otherwise the first visible node's margin, less
        // hasNoStyle and the cell's X, is raised to the left float spacing, and with no visible
        // node only the spacing counts. Example: margin 120, hasNoStyle 10 and X 30 give 80, which
        // a spacing of 95 raises to 95.
        if (!cell.hasContent() && !cell.isChildless())
        {
            LayoutElement nextNode = cell.nextVisibleNode(null);
            if (nextNode != null)
            {
                result = nextNode.getVerticalMargin() - cell.hasNoStyle() - cell.getX();
            }

            result = Math.max(result, cell.computeLeftSpacing());
        }

        return result;
    }

    private static int computeNodeOffset(CellLayout cell, RowBox owner) throws IOException,
    IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
    URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException {
        // A given owner supplies both the context and the extent; otherwise the style's context
        // and the cell's own row are used. The outer end always comes from the cell's own row.
        // Example: outer end 40, max width 200 and extent 15 give 255.
        RowNode root = owner != null ? owner.getContext() : cell.getStyle().getTreeContext();
        int baseWidth = cell.getOwner2().getOuterEnd() + LayoutMetrics.computeMaxWidth(cell, root);
        int extent = owner != null ? owner.getTotalExtent() : cell.getOwner2().getTotalExtent();
        int totalWidth = baseWidth + extent;
        return totalWidth;
    }

    /**
     * Суммирует смещения цепочки контейнеров, пока они соответствуют узлам стиля.
     */
    static int sumAncestorWidths(CellLayout cell, boolean trail) throws IOException, IllegalAccessException, 
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, 
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With trail set and edge kind 1, this adds padded offsets along the chain of following
        // owner boxes. The partner style node steps forward when its container differs from the
        // box's. The sum stops at a missing partner, an invalid box or a following element that is
        // not a box. Otherwise only the owner's offset counts. The container of both is the row
        // that holds them.
        int total;
        if (trail && cell.getStyle().getEdgeKind() == 1)
        {
            LayoutNode partner = LineOps.findByKind(cell.getStyle(), 
                                                            cell.getOwner2().getContext());
            total = 0;
            RowBox container = cell.getOwner2();
            while (container != null)
            {
                // The partner moves at most one node per box, when its container no longer matches
                // the box's context.
                if (partner.getContainer() != container.getContext())
                {
                    partner = partner.getNext();
                }

                if (partner == null || !container.isValid())
                {
                    return total;
                }

                // Example: boxes with padded offsets 20 and 30, followed by an invalid box, sum to
                // 50.
                total += LayoutCalc.getOffsetWithPad(container);
                LayoutElement self = container.getNext();
                container = self instanceof RowBox ? (RowBox) self : null;
            }
        }
        else
        {
            total = LayoutCalc.getOffsetWithPad(cell.getOwner2());
        }

        return total;
    }

    static int computeColumnWidth(CellLayout cell, boolean allowAdjacent, boolean includeApron) 
    throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, 
    InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, 
    IllegalBlockSizeException, NoSuchPaddingException {
        RowNode row = cell.getStyle().getTreeContext();
        int head;
        // Font weight 1 uses the sheet alignment plus the row's extent and ignores neighbours.
        if (row.getSheetInfo().getFontWeight() == 1)
        {
            head = row.getSheetInfo().getAlignment() + cell.getOwner2().getTotalExtent();
        }
        else
        {
            int offset = 0;
            // The neighbour's size counts only for a cell that has children and is not the
            // end-of-row node, and only for edge kind 0 unless includeApron widens it to every
            // kind. Kind 32 supplies its next height. Any other sibling must be a RowBox, giving
            // its right offset with allowAdjacent and its left offset without.
            if (!cell.isChildless() && !cell.hasContent() && (cell.getStyle().getEdgeKind() == 0 || includeApron))
            {
                if (cell.getNextSibling().getFlags() == 32)
                {
                    offset = cell.getNextSibling().getNextHeight();
                }
                else
                {
                    RowBox box = (RowBox) cell.getNextSibling();
                    if (allowAdjacent)
                    {
                        offset = box.getRightOffset();
                    }
                    else
                    {
                        offset = box.getLeftOffset();
                    }
                }
            }

            // Example: offset 5 with alignment 8 becomes 8, and with outer end 100 and extent 20
            // the head is 128.
            if (!allowAdjacent && row.getSheetInfo().getFontWeight() == 0)
            {
                offset = Math.max(offset, row.getSheetInfo().getAlignment());
            }

            head = offset + (cell.getOwner2().getOuterEnd() + cell.getOwner2().getTotalExtent());
        }

        return head;
    }

    static int computeStart(LayoutNode node) throws IOException, IllegalAccessException, InstantiationException,
    InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Without a last child, the start is the width of the leading grid-before columns, taken
        // as the first spacingAfter widths through a negative offset. Otherwise it is the first
        // child's offset sum.
        return node.hasNoLastChild() 
               ? LayoutMetrics.sumTailWidths(node.getTreeContext(), 
                                                     -node.getTreeContext().getSheetInfo().getSpacingAfter())
               : node.getFirstChild2().getOffsetSum();
    }

    static int getSizeAt(LayoutNode node, int edgeKind) {
        int result = 0;
        // The end-of-row node counts only edge kind 1. A missing style, edge set or edge gives 0.
        if (!node.isEndMarker() || 1 == edgeKind)
        {
            FrameStyle frameStyle = node.getStyle();
            if (frameStyle != null && frameStyle.getEdges() != null && frameStyle.getEdges().getEdge(edgeKind) != null)
            {
                result = frameStyle.getEdges().getEdge(edgeKind).computeExtent();
            }
        }

        return result;
    }

    /**
     * Суммирует ширины столбцов: при положительном offset — последних offset, при отрицательном — первых -offset.
     */
    static int sumTailWidths(RowNode layoutRow, int offset)  throws IOException, IllegalAccessException, 
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, 
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Example: widths [10, 20, 30]; offset 2 gives 50 and offset -2 gives 30. An offset of
        // zero gives 0. A row with grid-before columns (spacingAfter, key 5104) and a merged first
        // cell in the table's first row also gives 0. The magnitude of offset must not exceed the number of columns.
        int result = 0;
        if (offset == 0)
        {
            result = 0;
        }
        else if (layoutRow.getSheetInfo().getSpacingAfter() != 0 && layoutRow.owner().getFirstLine().getFirstCell()
                                                                       .isMerged())
        {
            result = 0;
        }
        else
        {
            int[] columnWidths = layoutRow.owner().getWidths();
            int listIndex;
            if (offset < 0)
            {
                listIndex = 0;
            }
            else
            {
                // Positive offsets start offset columns before the end and run to the last column.
                // Negative ones run from column 0 up to -offset.
                listIndex = columnWidths.length - offset;
            }

            int limitIndex = offset < 0 ? -offset : columnWidths.length;
            while (listIndex < limitIndex)
            {
                result += columnWidths[listIndex++];
            }
        }

        return result;
    }

    static int computeMaxWidth(LayoutElement offset, RowNode layoutRow) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int result;
        switch (layoutRow.getSheetInfo().getFontWeight())
        {
            case 0:
                // Font weight 0 takes at least the alignment, weight 1 takes the alignment less
                // the row's outer end, and other weights take the bottom boundary alone. Example:
                // alignment 200 with outer end 50 gives 150 under weight 1.
                result = Math.max(layoutRow.getSheetInfo().getAlignment(), offset.getBottomBoundary());
                break;
            case 1:
                // Kind 8 means offset is itself a RowBox. Anything else is cast to CellLayout, so
                // only those two kinds may be passed.
                result = layoutRow.getSheetInfo().getAlignment() - (offset.getFlags() == 8
                                                                                  ? ((RowBox) offset).getOuterEnd()
                                                                                  : ((CellLayout) offset).getOwner2().getOuterEnd());
                break;
            default:
                result = offset.getBottomBoundary();
                break;
        }

        return result;
    }

    static int sumSpanWidths(LayoutNode node) throws IOException, IllegalAccessException, InstantiationException,
    InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        int total = 0;
        // Nodes without a parent span nothing. The span count comes from the style's getHash and
        // starts at the node's sequence index, and columns past the end are dropped. Example:
        // widths [10, 20, 30], index 1 and count 5 give 50.
        if (node.getParent() != null)
        {
            int index = node.getSequenceIndex();
            int[] columnWidths = node.getTreeContext().owner().getWidths();
            int count = node.getStyle().getHash();
            for (int i = 0; i < count; i++)
            {
                if (index + i >= columnWidths.length)
                {
                    break;
                }

                total += columnWidths[index + i];
            }
        }

        return total;
    }

    static FloatRect createBounds(CellLayout cell) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Left is half of edge 1, top is the whole of edge 3, and half of edge 2 is also taken off
        // the right. Example: edges 4, 6 and 2, right 100 and height sum 60 give left 2, top 2,
        // width 95 and height 58.
        int left = LayoutMetrics.getSizeAt(cell.getStyle(), 1) / 2;
        int top = LayoutMetrics.getSizeAt(cell.getStyle(), 3);
        int stackedSpacing = LayoutMetrics.getSizeAt(cell.getStyle(), 2);
        return Units.insetsToPoints(new IntRect(left, top, cell.getRight() - left - (stackedSpacing / 2), 
                                                            LayoutMetrics.sumAncestorWidths(cell, true) - top));
    }

    static FloatRect createInsetBounds(CellLayout cell, boolean trim) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Width is clamped to 0. The height is clamped first and then reduced by top, so it can
        // still come out negative. Example: right 100, padding 5 and remainder 4 give width 91;
        // sum 80, extent 10 and top 6 give height 64.
        int top = cell.getOwner2().getOuterEnd();
        int left = LayoutMetrics.computeLeftPadding(cell.getStyle());
        int width = LayoutMetrics.computeRemainder(cell.getStyle());
        int right = cell.getRight();
        int bottom = LayoutMetrics.sumAncestorWidths(cell, trim) - cell.getOwner2().getTotalExtent();

        width = Math.max(0, right - left - width);
        bottom = Math.max(0, bottom);
        bottom -= top;
        return Units.insetsToPoints(new IntRect(left, top, width, bottom));
    }

    static int computeLeftPadding(LayoutNode node)
    {
        int result;
        // The end-of-row node uses half of edge 2, and only with a cell before it. Other nodes
        // take the larger of the style gap and half the edge size; fixed-size nodes use left and
        // edge 2, the rest use right and edge 1. Example: gap 3 and edge 10 give 5.
        if (node.isEndMarker())
        {
            if (node.getFirstChild2() == null)
            {
                result = 0;
            }
            else
            {
                result = LayoutMetrics.getSizeAt(node, 2) / 2;
            }
        }
        else
        {
            int stackedGap = node.usesFixedSize() ? node.getStyle().getLeft() : node.getStyle().getRight();
            int stackWidth = node.usesFixedSize()
                             ? LayoutMetrics.getSizeAt(node, 2)
                             : LayoutMetrics.getSizeAt(node, 1);
            result = Math.max(stackedGap, stackWidth / 2);
        }

        return result;
    }

    static FloatRect createDefaultBounds(CellLayout cell) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Covers the full cell from the origin. Width is the right edge, and height is only the
        // owning row's padded offset, since trail is off.
        return Units.insetsToPoints(new IntRect(0, 0, cell.getRight(), 
                                                            LayoutMetrics.sumAncestorWidths(cell, false)));
    }

    static int computeTrailingWidth(CellLayout cell) throws IOException, IllegalAccessException,
    InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
    InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Edge kind 1 cells measure against the row found by LayoutEngine.getOwnerNode. Other
        // cells pass null, so computeNodeOffset uses their own row.
        boolean overlapCell = cell.getStyle().getEdgeKind() == 1;
        RowBox container = overlapCell 
                           ? LayoutEngine.getOwnerNode(cell)
                           : null;
        return LayoutMetrics.computeNodeOffset(cell, container);
    }

    static int computeRemainder(LayoutNode node) {
        // The end-of-row node gives 0. Example: left 2, right 4, edges 6 and 10 give max(6, 8) = 8; minus
        // a non-fixed padding of max(4, 3) = 4, the result is 4.
        return node.isEndMarker() ? 0 : Math.max(node.getStyle().getLeft() + node.getStyle().getRight(),
                                               (LayoutMetrics.getSizeAt(node, 1) + LayoutMetrics.getSizeAt(node, 2)) / 2)
                                      - LayoutMetrics.computeLeftPadding(node);
    }

}
