/*
 * Computes two rectangles for one line box of a table cell: an outer one that widens by border
 * spacing and an inner one that widens by border extents, both widened horizontally by a fixed
 * margin. computeBounds and computeInnerBounds read the four border-style getters, which return
 * BorderEdge.NONE whenever the cell record has content. Otherwise the getters pick edges from this
 * cell's style, or from the previous cell's edge 4 for a run-starting edge cell. The vertical
 * limits depend on isEdgeCell and shouldDrawEdge, which look at the neighbouring cell records
 * through getPreviousNode and getNextNode. The wrapped LineBox is set once in the constructor, and
 * no method changes it.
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

import app.chart.IntRect;
import app.chart.Units;

class CellBounds {
    /**
     * Added outside both horizontal limits in computeBounds and computeInnerBounds;
     * Units.thousandthsRounded(1.3) is evaluated once, when the class is initialised.
     */
    private static int margin = Units.thousandthsRounded(1.3);
    /**
     * The line box being measured; its container (getContainer2) is the TableCell record that
     * supplies the style, the percent offset and the neighbouring cells.
     */
    private LineBox cell;

    CellBounds(LineBox cell) {
        this.cell = cell;
    }

    /**
     * True for a run-ending cell with a positive list kind whose cell has no linked next cell.
     */
    private static boolean hasEmptyHeader(LineBox node) {
        return node.endsRun() && NodeTraversalUtil.getListKind(node) > 0 &&
                NodeTraversalUtil.findNextSibling(node.getContainer2()) == null;
    }

    /**
     * Only edge cells can draw an edge. The far edge is skipped when this cell's edge 4 is
     * invisible and the next cell is shaded. The near edge follows the same rule, applied to the
     * previous cell.
     */
    private boolean shouldDrawEdge(boolean end) throws IOException, IllegalAccessException,
                                    InstantiationException, InterruptedException, NoSuchMethodException,
                                    InvocationTargetException, URISyntaxException, InvalidKeyException,
                                    NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                                    NoSuchPaddingException {
        boolean result = true;

        // A line box that is not an edge cell on the requested side never draws that edge,
        // whatever the borders and shading say.
        if (!isEdgeCell(end)) {
            result = false;
        } else if (end) {
            if (!getCellRecord().getStyle().getBorders().getEdge(4).isVisibleEdge()) {
                result = ((TableCell) getCellRecord().getNextNode()).getStyle().getShading().isClear();
            }
        } else {
            // The cast needs the previous node to be a TableCell; without edge 4 hidden and
            // shading set there, the near edge is still drawn.
            TableCell prev = (TableCell) getCellRecord().getPreviousNode();

            if (!prev.getStyle().getBorders().getEdge(4).isVisibleEdge() && !prev.getStyle().getShading().isClear()) {
                result = false;
            }
        }

        return result;
    }

    private int getLeftOffset() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int result = 0;
        // The percent offset only ever lowers x0, so the result is never positive: a leading line
        // box with offset 30 gives -30, a later line box with offset -30 gives -30, and offset 30
        // on a later box or -30 on a leading box gives 0.
        int offset = getCellRecord().getPercentOffset();

        if (cell.isLeadingOnLine()) {
            if (offset > 0) {
                result = -offset;
            }
        } else if (offset < 0) {
            result = offset;
        }

        return result;
    }

    private boolean hasCornerOverlap() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean result = false;

        // True only for a content-less cell record whose leading node is not a section type;
        // leading codes 21788 and 21779 also require the line box to be both first in its parent
        // and its last child, that is, alone.
        if (!cell.getContainer2().hasContent()) {
            if (!ElementTypes.isSectionType(cell.findLeadingNode().hasNoStyle())) {
                InlineItem leading = cell.findLeadingNode();

                if (leading.hasNoStyle() == 21788 || leading.hasNoStyle() == 21779) {
                    if (cell.isFirstInParent() && cell.isLastChild()) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            }
        }

        return result;
    }

    private TableCell getCellRecord() {
        return cell.getContainer2();
    }

    /**
     * x0 starts from getLeftOffset rather than the cell's left. When an edge is drawn, y0 stays 0
     * and y1 stays at the cell bottom (y1 also stays there for an empty header). When an edge is
     * not drawn the limit moves inward past padding and border and back out by the spacing. For
     * example, paddingTop 100, borderTop 20 and a rounded spacing of 30 give y0 = 90.
     */
    IntRect computeBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int x0 = getLeftOffset() - Units.thousandthsRounded(getLeftBorderStyle().getSpacing()) - margin;
        int x1 = cell.getRight() + Units.thousandthsRounded(getRightBorderStyle().getSpacing()) + margin;
        int y0 = !shouldDrawEdge(false) ? cell.getMetrics().paddingTop + cell.getMetrics().borderTop - Units.thousandthsRounded(getTopBorderStyle().getSpacing()) : 0;
        int y1 =
                !shouldDrawEdge(true) && !hasEmptyHeader(cell) ? cell.getBottom() - cell.getMetrics().paddingBottom - cell.getMetrics().borderBottom + Units.thousandthsRounded(getBottomBorderStyle().getSpacing()) : cell.getBottom();

        return IntRect.fromBounds(x0, y0, x1, y1);
    }

    /**
     * With last true, the line box must end a run without being the last child; with last false,
     * it must start a new run without being first in its parent. In both cases the cell record
     * must be mergeable on that side.
     */
    boolean isEdgeCell(boolean last) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, InterruptedException {
        return getCellRecord().isMergeableWith(last) && (last && cell.endsRun() && !cell.isLastChild() || !last && cell.startsNewRun() && !cell.isFirstInParent());
    }

    /**
     * Uses computeExtent instead of spacing. Padding is applied at a side only when that side is
     * not an edge cell (and, at the bottom, not an empty header) and either the cell's shading is
     * clear or that side's border is visible; otherwise y0 is 0 and y1 is the cell bottom.
     */
    IntRect computeInnerBounds() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        int x0 = getLeftOffset() - getLeftBorderStyle().computeExtent() - margin;
        int x1 = cell.getRight() + getRightBorderStyle().computeExtent() + margin;
        // The paragraph is shaded (these bounds are read only for a visible shading, LineNode).
        boolean resolved = !getCellRecord().getStyle().getShading().isClear();
        int y0 =
                !isEdgeCell(false) && (!resolved || getTopBorderStyle().isVisibleEdge()) ? cell.getMetrics().paddingTop : 0;
        int y1 =
                cell.getBottom() - (!(isEdgeCell(true) || hasEmptyHeader(cell)) && (!resolved || getBottomBorderStyle().isVisibleEdge()) ? cell.getMetrics().paddingBottom : 0);

        return IntRect.fromBounds(x0, y0, x1, y1);
    }

    /**
     * The side edges (1 on the left, 2 on the right) come from the cell's own borders only when
     * hasCornerOverlap holds; every other case yields NONE.
     */
    BorderEdge getLeftBorderStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cell.getContainer2().hasContent() ? BorderEdge.NONE : !hasCornerOverlap() ? BorderEdge.NONE : getCellRecord().getStyle().getBorders().getEdge(1);
    }

    BorderEdge getRightBorderStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return cell.getContainer2().hasContent() ? BorderEdge.NONE : !hasCornerOverlap() ? BorderEdge.NONE : getCellRecord().getStyle().getBorders().getEdge(2);
    }

    BorderEdge getTopBorderStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BorderEdge result;

        // A run-starting edge cell borrows the previous cell's edge 4. Otherwise edge 3 applies
        // only on the leading line box, and only when its leading node is not a section type.
        if (cell.getContainer2().hasContent()) {
            result = BorderEdge.NONE;
        } else if (isEdgeCell(false)) {
            result = ((TableCell) getCellRecord().getPreviousNode()).getStyle().getBorders().getEdge(4);
        } else {
            result =
                    !cell.isLeadingOnLine() || ElementTypes.isSectionType(cell.findLeadingNode().hasNoStyle()) ? BorderEdge.NONE : getCellRecord().getStyle().getBorders().getEdge(3);
        }

        return result;
    }

    BorderEdge getBottomBorderStyle() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Edge 0 applies only to a run-ending line box that is not a last-side edge cell, whose
        // leading node is not a section type, in a content-less cell record.
        return cell.getContainer2().hasContent() ? BorderEdge.NONE : isEdgeCell(true) || !cell.endsRun() || ElementTypes.isSectionType(cell.findLeadingNode().hasNoStyle()) ? BorderEdge.NONE : getCellRecord().getStyle().getBorders().getEdge(0);
    }

    int getTextHeight() throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A last-side edge cell measures the rounded spacing of its own edge 4; any other line box
        // uses the extent of getBottomBorderStyle, which may be NONE.
        return isEdgeCell(true) ? Units.thousandthsRounded(getCellRecord().getStyle().getBorders().getEdge(4).getSpacing())
                : getBottomBorderStyle().computeExtent();
    }
}
