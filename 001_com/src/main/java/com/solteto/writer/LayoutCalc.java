/*
 * Static integer arithmetic that places and sizes a RowBox: a horizontal start offset
 * (computeOffset, computeAlignedOffset), a height from the row's cells (computeExtent), and the
 * spacing values that RowBox reads for its bottom, next height, wrap height and bottom boundary.
 * Nothing is stored here, so each call rereads the box's current state. The RowBox caches
 * (fitState, the lazily computed inner and outer extents) decide what most results reuse. Every
 * method declares the same checked-exception list so the exceptions of the calls it makes pass
 * straight through.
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

/**
 * Static offset and extent arithmetic for RowBox.
 */
class LayoutCalc {

    /**
     * Start 0 and trailing count 0 make sumRange cover the whole widths array, so {3, 4, 5} gives
     * 12 and an empty array gives 0.
     */
    static int computeSimpleOffset(TextBlock context) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return sumRange(context.getWidths(), 0, 0);
    }

    /**
     * Outside right-to-left layout, any box but the run's first cell takes its offset from a
     * neighbouring row's cell: the sibling row's last cell, or the current row's first cell when
     * there is no sibling. Otherwise the offset comes from computeAlignedOffset.
     */
    static int computeOffset(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int dist;
        if(!node.getRoot().getMainLayout().hasPendingStyles().isRightToLeft() && !node.isFirstInRun()) {
            RowNode curnode = node.getContext();
            RowNode nextnode = curnode.sibling();
            RowBox targetCell = nextnode != null ? nextnode.getLastCell() : curnode.getFirstCell();
            // For an owner with flags 2, the first box in its parent reads from the first cell of
            // the owner's first line instead.
            if(node.getOwner().getFlags() == 2 && node.isFirstInParent())
                targetCell = node.getContext().owner().getFirstLine().getFirstCell();
            // A root box measures back from the target cell's horizontal margin by its own right
            // edge; any other box reuses the target's left.
            dist = node.isRoot() ? targetCell.getHorizontalMargin() - node.getRight() : targetCell.getLeft();
        } else {
            // The owner's width is passed as the start offset and its right minus Y as the width
            // offset.
            dist = computeAlignedOffset(node, node.getOwner().getWidth(), node.getOwner().getRight() - node.getOwner().getY());
        }
        return dist;
    }

    /**
     * RowBox caches this result in cachedLeftOffset (shared false) and cachedRightOffset (shared
     * true) until clearCachedOffsets.
     */
    static int computeExtent(RowBox row, boolean shared) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int childExtent;
        boolean fixedWidth;
        int extent;
        childExtent = computeMaxChildExtent(row, shared);
        // A row that may split (key 4360, as LayoutModeResolver tests before these offsets) is
        // measured by its cells' first parts; any other row keeps its whole wrap height as the
        // floor, so it is never split: wrap 12 and children 9 give 12. (Exact-height rows already
        // measure trHeight per cell, LayoutMetrics.computeColumnWidth.)
        fixedWidth = row.getContext().getSheetInfo().isItalicStyle();
        extent = !fixedWidth ? Math.max(row.getWrapHeight(), childExtent) : childExtent;
        return extent;
    }

    static int computeAlignedOffset(RowBox row, int startOffset, int widthOffset) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int dist = 0;
        boolean rtl = row.getRoot().getMainLayout().hasPendingStyles().isRightToLeft();
        // With a negative list kind the offset is 0 unless the owner has flags 16. It is then half
        // the size at index 1, rounded down by int division: 7 gives 3.
        if(NodeTraversalUtil.getListKind(row) < 0) {
            if(row.getOwner().getFlags() == 16)
                dist = LayoutMetrics.getSizeAt(row.getContext().owner().getFirstLine().firstRow(), 1) / 2;
        } else {
            // A flags value of 0 (owner flags 16) turns off both padding corrections in the switch
            // below.
            int flags = row.getOwner().getFlags() != 16 ? 1 : 0;
            RowNode startpos = row.getContext();
            RowNode endpos = startpos.owner().getFirstLine();
            int len;
            // Right to left sums only the trimmed span of column widths; left to right sums all of
            // them.
            if(rtl)
                len = computeRangeSum(startpos);
            else
                len = computeSimpleOffset(startpos.owner());
            switch(startpos.getSheetInfo().getDepth()) {
            case 1: // '\001'
                // Centers the row's width: start 100, width offset 500, len 200 gives (500 - 100 -
                // 200) / 2 + 100 = 200.
                dist = (widthOffset - startOffset - len) / 2 + startOffset;
                break;

            case 2: // '\002'
                dist = widthOffset - len;
                // The first cell's left padding (FrameStyle right, key 3090), the pad the
                // left-aligned case below takes off as the cell's left inset.
                if(flags != 0)
                    dist += startpos.firstRow().getStyle().getRight();
                break;

            default:
                dist = startOffset + endpos.getSheetInfo().getHeight();
                if(flags != 0)
                    dist -= LayoutMetrics.computeLeftPadding(endpos.firstRow());
                break;
            }
            // A root box mirrors the result against the owner's right minus its own right: 600 -
            // 50 = 550 and dist 200 give 350.
            if(row.isRoot()) {
                int right = row.getOwner().getRight() - row.getRight();
                dist = right - dist;
            }
        }
        return dist;
    }

    static int getContextValue(RowNode node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            // The row's width: where its end-of-row node sits, after the last cell.
            return node.nextRow().getOffsetSum();
    }

    /**
     * The end argument counts trailing entries to drop, so positions start through length - end -
     * 1 are summed: {2, 3, 4, 5} with 1 and 1 gives 7. If start reaches length - end, the loop
     * does not run and the sum is 0.
     */
    private static int sumRange(int[] values, int start, int end) {
        int sum = 0;
        for(int pos = start; pos < values.length - end; pos++)
            sum += values[pos];
        return sum;
    }

    static int computeIntrinsicOffset(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int dist = 0;
        // A matching node places this box just below it. Otherwise the offset is X (0 when
        // numbered) plus the height of the repeated header rows, unless the sheet is compact.
        LayoutElement layout = NodeTraversalUtil.findMatchingNode((LayoutElement)node);
        if(layout != null)
            dist = layout.getTop() + layout.getNextHeight();
        else {
            int newDist = NodeTraversalUtil.hasNumbering(node) ? 0 : node.getOwner().getX();
            if(!node.getContext().getSheetInfo().isBoldStyle())
                newDist += node.getContext().owner().getExtent();
            dist = newDist;
        }
        return dist;
    }

    /**
     * Owner flags 16 three levels up forces shared to true, whatever the caller passed.
     */
    private static int computeMaxChildExtent(RowBox row, boolean shared) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if(row.getOwner().getOwner().getOwner().getFlags() == 16)
            shared = true;
        int size = 0;
        // The walk stops at the first cell reporting isLastChild, and that cell is not measured.
        // No cells gives 0.
        for(CellLayout cell = row.getFirstChild(); cell != null && !cell.isLastChild(); cell = (CellLayout)cell.getNext())
            size = Math.max(size, LayoutMetrics.computeColumnWidth(cell, shared, false));

        return size;
    }

    private static int computeRangeSum(RowNode startpos) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The grid-after count is passed as the trailing count, not as an index.
        int len = sumRange(startpos.owner().getWidths(), startpos.getSheetInfo().getSpacingAfter(), startpos.getSheetInfo().getSpacingBefore());
        return len;
    }

    static int getTotalOffset(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int offset;
        // fits caches its answer in fitState. RowBox.layoutChildren calls resetFit before this, so
        // the fit test is redone for each layout pass.
        if(node.fits())
            offset = 0;
        else {
            offset = getOffsetWithPad(node);
            // A fixed-size box adds its start edge (innerStartShift), so its inner span becomes
            // shift plus innerExtent on top of the padded offset.
            if(node.isFixedSize())
                offset += node.getStartEdge();
        }
        return offset;
    }

    /**
     * Returns the largest bottom boundary among qualifying cells before the last-child cell, or 0
     * when none qualify.
     */
    static int getLeadingSpace(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int offset = 0;
        boolean hasBox = node.isValid() && node.getOwner().isValid();
        boolean lastChildValid = hasBox && node.isLastChild();
        for(CellLayout layout = node.getFirstChild(); layout != null && !layout.isLastChild(); layout = (CellLayout)layout.getNext()) {
            if(layout.getStyle().isInlineLayout())
                continue;
            // A cell whose getNext2 shares its getOwner2 is skipped, so the later one of such a
            // pair supplies the value.
            if(layout.getNext2() != null && layout.getNext2().getOwner2() == layout.getOwner2())
                continue;
            // Cells with a nonzero edge kind are skipped. The exception is edge kind 1 when this
            // box and its owner are valid and this box is its parent's last child.
            if(layout.getStyle().getEdgeKind() != 0 && (!lastChildValid || layout.getStyle().getEdgeKind() != 1))
                continue;
            offset = Math.max(offset, layout.getBottomBoundary());
        }

        return offset;
    }

    /**
     * Returns the same value as getTotalOffset. RowBox.getNextHeight calls it after its own fits
     * check.
     */
    static int getPaddedOffset(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return getTotalOffset(node);
    }

    /**
     * Differs from getOffsetWithPad by adding both inner edges (getTotalExtent) instead of the end
     * edge alone. RowBox.getWrapHeight uses it when the cells do not fit.
     */
    static int getTrailingSpace(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int offset = getBaseOffset(node);
        offset += node.getOuterEnd();
        offset += node.getTotalExtent();
        return offset;
    }

    static int getBaseOffset(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The starting value is the widest measure from LayoutMetrics for this box and its row
        // node.
        int offset = LayoutMetrics.computeMaxWidth(node, node.getContext());
        if(node.getContext().getSheetInfo().getFontWeight() != 1) {
            int extra = computeOverlapExtent(node);
            // This is the same as max(offset, extra): 5 and 8 give 8. Height rule 1 (exact) keeps
            // the row height fixed, so it skips the overlap check.
            offset += Math.max(0, extra - offset);
        }
        return offset;
    }

    static int getOffsetWithPad(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int offset = getBaseOffset(node);
        // getOuterEnd computes the outer extents on first use, then picks the start or end maximum
        // by the box's position in the table.
        offset += node.getOuterEnd();
        offset += node.getEndEdge();
        return offset;
    }

    /**
     * Returns the largest amount by which a paired cell's end reaches past this box's top and
     * edges, never below 0 because dist starts at 0.
     */
    private static int computeOverlapExtent(RowBox node) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int dist = 0;
        // Only cells before the first one with content are checked. Inline cells and cells with an
        // edge kind other than 3 are skipped.
        for(CellLayout cell = node.getFirstChild(); cell != null && !cell.hasContent(); cell = (CellLayout)cell.getNext()) {
            if(cell.getStyle().getEdgeKind() != 3 || cell.getStyle().isInlineLayout())
                continue;
            // One-element arrays act as output slots that LineOps.findPair fills with the pair's
            // start and end cells.
            CellLayout[] group = new CellLayout[1];
            CellLayout[] other = new CellLayout[1];
            LineOps.findPair(cell, false, group, other);
            CellLayout start = group[0];
            CellLayout end = other[0];
            // Example: end top 100, trailing width 30, start edge 5, node top 90 and outer end 10
            // give 100 + 30 - 5 - 90 - 10 = 25.
            int offset = end.getOwner2().getTop();
            offset += LayoutMetrics.computeTrailingWidth(start);
            offset -= node.getStartEdge();
            offset -= node.getTop();
            offset -= node.getOuterEnd();
            dist = Math.max(dist, offset);
        }

        return dist;
    }
}
