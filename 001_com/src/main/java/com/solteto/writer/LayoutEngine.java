/*
 * Lays out a table row box: it places the box against floating content, lays out its cells again,
 * splits a row that passes a height limit and sets each cell's vertical content shift.
 * performLayout is the main pass. It sets the box's right, left and top, relinks merged runs
 * through alignLines and processes pending cells. It then repeats finishing lines, laying out
 * children and growing rows to their floats, while resizeIfNeeded keeps moving the box, and stops
 * early if new flow items overflow. runLayoutPass splits a row at the offset chosen by
 * findBreakIndex into a new RowBox. positionFloats and layoutNodes drive alignChild, which gets
 * its figures from measureChild through an Object array; the class keeps no state of its own.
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

class LayoutEngine
{
    /**
     * Returns findBreakIndex's value unchanged when it is 0 (the box fits, or no cell forces a
     * break) or -1 (the box's right offset already exceeds maxBottom); only a positive break
     * offset leads to a split, and the result is then the box's wrap height after the split.
     */
    static int runLayoutPass(RowBox box, int maxBottom) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        int i = findBreakIndex(box, maxBottom);
        if (i <= 0) return i;
        // The flag stays set across the whole split, from cutting the cells to realigning them,
        // and is cleared only after layoutNodes has run.
        box.setFlagged(true);
        // Every collected element is cast to CellLayout on the next line, so the collected
        // children must all be cells.
        LayoutElement[] splitElements = box.collectChildren((LayoutElement) null, (LayoutElement) null);
        // Each cell is cut at the same offset i, which is maxBottom as returned by findBreakIndex.
        for (int j = 0; j < splitElements.length; j++) LineOps.splitAt((CellLayout) splitElements[j], i);
        RowBox box2 = new RowBox();
        // The empty box2 is inserted into the same context relative to box before any content is
        // moved, so it already exists when the swap loop below runs.
        box.getContext().insertItem(box, null, box2, true);
        // Each split cell's following element is swapped with box2, walking the array from the
        // last cell to the first.
        for (int l = splitElements.length - 1; l >= 0; l--) splitElements[l].next.swapWith(box2);
        // Cached offsets are dropped so that layoutChildren measures the shortened cells instead
        // of the offsets from before the cut.
        box.clearCachedOffsets();
        box.layoutChildren();
        // alignCheck is true here, so alignChild skips cells whose style uses inline layout.
        layoutNodes(box, true);
        box.setFlagged(false);
        return box.getWrapHeight();
    }

    /**
     * Builds a query rectangle below the box's top, asks the flow for its free space there and,
     * when relative is set, moves the answer back into the host's coordinates. For example, with
     * relative false, host width 10, right 500 and Y 20, box top 100 and trailing space 30, the
     * query is (10, 100, 470, 30).
     */
    private static IntRect computeBounds(RowBox box, FlowBounds flow, LayoutContainer node, boolean relative)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException
            , NoSuchMethodException, InvocationTargetException, URISyntaxException
            , InvalidKeyException, NoSuchAlgorithmException, BadPaddingException
            , IllegalBlockSizeException, NoSuchPaddingException{

        IntPoint point;
        if(relative)
            point = new IntPoint(node.getLeft(), node.getTop());
        else
            point = IntPoint.ZERO;
        int offset = box.getTop();
        int pad = LayoutCalc.getTrailingSpace(box);
        // A trailing anchor raises the query's top by the owner's extent and adds the same amount
        // to its height, so the bottom stays at top plus trailing space; with an extent of 15 the
        // example query becomes (10, 85, 470, 45).
        if(box.isTrailingAnchor()) {
            int shift = box.getContext().owner().getExtent();
            offset -= shift;
            pad += shift;
        }
        IntRect bounds = flow.computeFreeSpace(new IntRect(point.getX() + node.getWidth()
                , offset + point.getY(), node.getRight() - node.getWidth() - node.getY(), pad));
        // With no host offset the free space is already in the right coordinates.
        if(point.isZero())
            return bounds;

        // Subtracting the host's left and top undoes the offset added to the query: host (100,
        // 200) and free space at (150, 260) give (50, 60).
        bounds = new IntRect(bounds.getX() - point.getX(), bounds.getY() - point.getY(), bounds.getWidth(), bounds.getHeight());
        return bounds;
    }

    /**
     * Sets the measured cell's vertical shift (depth, which ElementNode.getIndex gives the cell's
     * elements) from the frame style. Top 0 leaves it at 0, top 1 centres it and any other value
     * right-aligns it. With total 200 and extent 150 the leftover is 50, and
     * centring gives 25.
     */
    private static void alignChild(CellLayout cellLayout, int itemStart, boolean alignRight) throws IOException
            , IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException
            , InvocationTargetException, URISyntaxException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        // A cell is left unaligned when hasOverflowingChild finds qualifying content after it; its
        // depth is then not written at all.
        if(!hasOverflowingChild(cellLayout)) {
            // Only the call from runLayoutPass passes alignRight true, and then inline-layout
            // cells are skipped; positionFloats passes false, so every cell reaches the
            // measurement.
            if(!cellLayout.getStyle().isInlineLayout() || !alignRight) {
                Object[] objArray = new Object[3];
                measureChild(cellLayout, objArray);
                CellLayout lastCell = (CellLayout)objArray[0];
                // measureChild leaves slot 0 null for chained cells whose row ends the run, and
                // childless cells have nothing to shift.
                if(lastCell != null && !lastCell.isChildless()) {
                    int extent = (Integer)objArray[1];
                    int containerWidth = (Integer)objArray[2];
                    if(lastCell.hasNoStyle() == 0) {
                        // Inline layout measures against the cell's own right value; otherwise the
                        // available width from measureChild is reduced by the leading edge that
                        // layoutNodes computed once for the whole box.
                        int totalWidth = cellLayout.getStyle().isInlineLayout() ? cellLayout.getRight() : containerWidth - itemStart;
                        FrameStyle frameStyle = cellLayout.getStyle().getStyle();
                        int leftover = (frameStyle.getTop() == 0 ? 0 : totalWidth - extent);
                        int adjustedWidth = (frameStyle.getTop() == 1 ? leftover / 2 : leftover);
                        // A negative leftover becomes 0: with total 100 and extent 150 the shift
                        // stays 0 rather than -50.
                        int finalOffset = Math.max(0, adjustedWidth);
                        // The clamp happens before these subtractions, so an inline cell's depth
                        // can end up below 0. With offset 50, top 2, frame width 3, Y 5 and cell
                        // width 8, it becomes 50 - 5 = 45 and then 45 - 8 = 37.
                        if(finalOffset > 0 && cellLayout.getStyle().isInlineLayout()) {
                            if(frameStyle.getTop() == 2)
                                finalOffset -= (frameStyle.getWidth() == 3 ? cellLayout.getY() : cellLayout.getWidth());

                            int gap = (frameStyle.getWidth() == 3 ? cellLayout.getWidth() : cellLayout.getY());
                            // The lines start at the top inset and the rotation turns about the
                            // padded corner, so the side insets alone bring the far edge in; the
                            // last term is the block amount the extent leaves out (hasNoStyle, as
                            // computeLeadingGap takes it off), 0 under the guard above.
                            finalOffset -= (gap + lastCell.hasNoStyle());
                        }
                        lastCell.setDepth(finalOffset);
                    }
                }
            }
        }
    }

    // results: [0] measured cell, [1] its extent, [2] the available width
    private static void measureChild(CellLayout cellLayout, Object[] results) throws IOException
            , IllegalAccessException, InstantiationException, InterruptedException
            , NoSuchMethodException, InvocationTargetException, URISyntaxException
            , InvalidKeyException, NoSuchAlgorithmException, BadPaddingException
            , IllegalBlockSizeException, NoSuchPaddingException {
        // pairResult is 0 only when the edge kind is not 3 and the cell's row ends its run.
        int pairResult;
        if(cellLayout.getStyle().getEdgeKind() != 3 && cellLayout.getOwner2().endsRun())
            pairResult = 0;
        else
            pairResult = 1;

        int nodeType;
        if(cellLayout.getStyle().getEdgeKind() != 0)
            nodeType = 1;
        else
            nodeType = 0;

        // Together with nodeType, this returns the empty triple exactly for edge kinds other than
        // 0 and 3 in a row that ends its run; edge kind 3 always goes on to be measured.
        if(nodeType != 0 && pairResult == 0) {
            results[0] = null;
            results[1] = 0;
            results[2] = 0;
            return;
        }

        RowBox nodeBox = cellLayout.getOwner2();
        int allowance;
        // For chained cells findPair fills the two one-slot arrays; the first cell replaces the
        // one being measured, and the last gives the allowance: its summed ancestor widths minus
        // its row's outer end and the original row's end edge.
        if(nodeType != 0) {
            CellLayout[] cells = {null};
            CellLayout[] lastCells = {null};
            LineOps.findPair(cellLayout, false, cells, lastCells);
            cellLayout = cells[0];
            CellLayout last = lastCells[0];
            allowance = LayoutMetrics.sumAncestorWidths(last, true) - last.getOwner2().getOuterEnd() - nodeBox.getEndEdge();
        }
        else {
            // A cell outside any chain (edge kind 0) takes the row's base offset as its allowance.
            allowance = LayoutCalc.getBaseOffset(nodeBox);
        }
        // From here on cellLayout may be the pair's first cell, so its own row's outer end is
        // used, not nodeBox.
        int maxBottom = cellLayout.getBottomBoundary();
        int content = cellLayout.getOwner2().getOuterEnd()
        ;
        // The extent is the largest of the bottom boundary, the offset computed in the inset
        // rectangle and the minimum height; with 120, 90 and 100 it is 120.
        int totalHeight = Math.max(Math.max(maxBottom, cellLayout.computeOffset(new IntRect(cellLayout.getWidth(), content, cellLayout.getRight() - cellLayout.getWidth() - cellLayout.getY(), allowance))), cellLayout.getMinHeight());
        results[0] = cellLayout;
        results[1] = totalHeight;
        results[2] = allowance;
    }

    /**
     * Without a next style in the chain the cell's own row is the answer. Otherwise it follows the
     * row's next siblings while they have flags 8, stopping at the row whose context is the tree
     * context of the chain's last style. If the chain of such rows runs out first, the last row
     * reached is returned.
     */
    static RowBox getOwnerNode(CellLayout startCell) {
        RowBox current = startCell.getOwner2();
        boolean hasContext = (startCell.getStyle().getNext() != null);
        if(!hasContext)
            return current;

        RowNode context = startCell.getStyle().getLastInChain().getTreeContext();
        while(current.getContext() != context) {
            LayoutElement next = current.getNext();
            if(next == null || next.getFlags() != 8)
                break;
            current = (RowBox)next;
        }
        return current;
    }

    static void layoutChildren(LayoutContainer node) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException
    {
        ContainerElement prevSection = null;
        // A childless container has nothing to position.
        if (node.isChildless()) {
            return;
        }
        // Only children with flags 8 are treated as rows; each is positioned once per run of
        // consecutive children sharing the same grandparent, because prevSection remembers only
        // the last grandparent handled.
        for(LayoutElement child = node.prevVisibleNode((LayoutElement) null); child != null; )
        {
            if(child.getFlags() == 8 && prevSection != child.getParent().getParent())
            {
                prevSection = child.getParent().getParent();
                positionFloats((RowBox)child);
            }
            child = node.findPrevSibling(child);
        }
    }

    static void layoutNodes(RowBox box, boolean alignCheck) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            BadPaddingException, IllegalBlockSizeException {
        // Without lines there are no cells to align.
        if(!box.hasLines()) {
            return;
        }
        // The leading edge is computed once and shared by every cell in the box.
        int itemStart = getLeadingEdge(box);
        for(CellLayout cellLayout = box.getFirstChild(); cellLayout != null; )
        {
            // Alignment stops at the first end-marker cell, so no cell after it is aligned.
            if(cellLayout.getStyle().isEndMarker())
                break;
            alignChild(cellLayout, itemStart, alignCheck);
            cellLayout = (CellLayout)cellLayout.getNext();
        }
    }

    /**
     * Rebuilds the upper and lower links of vertically merged runs, then copies fill (with its
     * pattern), text direction (width), vertical alignment (top) and the left padding (right) from each
     * mergeable kind 1 head onto its followers.
     */
    private static void alignLines(RowNode row) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // getParent serves as the step to the following node, so this visits the row's nodes in
        // order.
        for(LayoutNode line = row.firstRow(); line != null; line = line.getParent()) {
            // The node with no successor gets both links cleared and is not walked.
            if(line.getParent() == null) {
                line.setPrev(null);
                line.setNext(null);
            }
            else {
                // walk back to the start of the linked run, then relink it forwards
                LayoutNode first;
                LayoutNode previous;
                // Walks up over linked cells at the same grid position in the rows above. The head
                // is the first unlinked cell found, or the topmost one if every cell is linked.
                for(first = line; first.getStyle().isRounded(); first = previous) {
                    previous = first.findPrevAtIndex();
                    if(previous == null)
                        break;
                }
                // The head's upper link is cleared so that it can be found as the start of the run
                // again.
                first.setPrev(null);
                // Links the head to each linked cell below it in turn; the run ends at the first
                // unlinked cell or the table's last row.
                while(true) {
                    // The lower link is cleared before looking further, so the run's last node
                    // ends with no next link. Every member of a run rebuilds the whole run, which
                    // gives the same links each time.
                    first.setNext(null);
                    LayoutNode next = first.findNextAtIndex();
                    if(next == null || !next.getStyle().isRounded())
                        break;
                    first.setNext(next);
                    next.setPrev(first);
                    first = next;
                }
            }
        }
        // The last node never starts a merge, because the loop stops before it. A head is the
        // first node of its chain (edge kind 1); the format is the cell's frame style, whose top
        // holds the vertical alignment and whose edges 3 and 0 are the top and bottom borders.
        for(LayoutNode current = row.firstRow(); current != null && current.getParent() != null; current = current.getParent()) {
            // The follower loop below walks the getNext links built by the first loop, so that
            // loop must finish first.
            if(current.getEdgeKind() != 1 || !current.getStyle().isMergeable())
                continue;
            LayoutNode item = current;
            while(item != null) {
                // prepare runs on every node of the run, head included; only followers, which have
                // an upper link, take the head's format.
                item.prepare();
                if(item.getPrev() != null) {
                    // The pattern is the fill's (Shading holds fill colour, pattern colour and
                    // pattern), so copying the head's fill copies it too.
                    item.getStyle().setFill(current.getStyle().getFill());
                    item.getStyle().setWidth(current.getStyle().getWidth());
                    item.getStyle().setTop(current.getStyle().getTop());
                    item.getStyle().setRight(current.getStyle().getRight());
                    // Edge 0 is read before the border set is replaced and written back
                    // afterwards, so the follower keeps its own edge 0 while edge 3 and the diagonal of
                    // slot 6, both drawn from the head only, are cleared.
                    BorderEdge firstEdge = item.getStyle().getEdges().getEdge(0);
                    item.getStyle().setEdges(EdgeSet.copyOf(item.getStyle().getEdges()));
                    item.getStyle().getEdges().setEdge(3, BorderEdge.NONE);
                    item.getStyle().getEdges().setEdge(0, firstEdge);
                    item.getStyle().setBorderStyle((BorderEdge) null);
                }
                // Every node with a link below loses edge 0, so only the run's last node keeps it.
                if(item.getNext() != null)
                    item.getStyle().getEdges().setEdge(0, BorderEdge.NONE);
                // The run is walked through the links set above, ending at the node whose next
                // link is null.
                item = item.getNext();
            }
        }
    }

    private static boolean isFlagged(ContentNode contentNode) {
        boolean res = false;
        // Only content of node type 18 is cast to Shape (flagged = inline, wrap type 4097 == 0);
        // anything else counts as not flagged.
        if(contentNode.getSource().getNodeType() == 18)
            res = ((Shape)contentNode.getSource()).isRoot();
        // Returns false for every source other than type 18.
        return res;
    }

    /**
     * Always false unless the document's compatibility option doNotVertAlignCellWithSp (cells
     * holding floating objects are not vertically aligned) is set. Otherwise it stops at the first
     * content node with type code 25604 that is unflagged (laid inline, wrap type 0) or whose view
     * is hidden (floating).
     */
    private static boolean hasOverflowingChild(CellLayout cellLayout) throws IOException
            , IllegalAccessException, InstantiationException, InterruptedException
            , NoSuchMethodException, InvocationTargetException, URISyntaxException
            , InvalidKeyException, NoSuchAlgorithmException, BadPaddingException
            , IllegalBlockSizeException, NoSuchPaddingException {
        boolean result = false;
        if(!cellLayout.getOwner().getRoot().getDocument().getFontTable().doNotVertAlignCellWithSp()) {
            return false;
        }
        // The outer loop's !result test ends the scan as soon as the inner break has found a
        // match; only following elements with flags 32 are read as lines.
        for(LayoutElement current = cellLayout.getNextSibling(); current != null && !result; current = current.getNext()) {
            if(current.getFlags() == 32) {
                InlineItem content = ((LineBox)current).getFirstNode();
                for(; content != null; content = (InlineItem)content.getNext()) {
                    if(content.hasNoStyle() == 25604) {
                        ContentNode contentNode = (ContentNode)content;
                        // Laid inline (wrap type 0 in the layout format) or floating; a floating
                        // object counts when its view is a picture shape (type 75).
                        if(contentNode.getBorderStart().getSideBorder().getAnchorType() == 0)
                            result = !isFlagged(contentNode);
                        else
                            result = contentNode.getView().isHidden();
                        if(result)
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lays out the flow items added since startIndex was sampled and reports whether any remain
     * pending; the flow is flushed either way. With startIndex 2 and 5 items, items 2, 3 and 4 are
     * laid out.
     */
    private static boolean extendLayout(RowBox box, int startIndex) throws IOException, IllegalAccessException
            , InstantiationException, InterruptedException, NoSuchMethodException
            , InvocationTargetException, URISyntaxException, InvalidKeyException
            , NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException
            , NoSuchPaddingException {
        boolean overflowed = false;
        int count = getFirstHeight(box);
        // If the item count has not grown, nothing is laid out and the result is false.
        if(count > startIndex) {
            FlowBounds bounds = ((LayoutBox)box.getOwner()).getContainer().getOwnerBox();
            for(; startIndex < count; startIndex++)
                bounds.layoutItem(bounds.getItems().get(startIndex), false);
            if(bounds.getPendingCount() > 0)
                overflowed = true;
            bounds.flush();
        }
        return overflowed;
    }

    /**
     * Returns 0 when the box fits or no cell forces a break, -1 when the right offset alone is
     * past maxBottom, and otherwise maxBottom itself as the cut offset.
     */
    private static int findBreakIndex(RowBox box, int maxBottom) throws IOException, IllegalAccessException
            , InstantiationException, InterruptedException, NoSuchMethodException
            , InvocationTargetException, URISyntaxException, InvalidKeyException
            , NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException
            , NoSuchPaddingException {
        if(box.getWrapHeight() <= maxBottom) {
            return 0;
        }
        if(box.getRightOffset() > maxBottom) {
            return -1;
        }
        for(CellLayout cellLayout = box.getFirstChild(); cellLayout != null; cellLayout = (CellLayout)cellLayout.getNext()) {
            if(cellLayout.getStyle().isEndMarker())
                break;
            LayoutElement anchor;
            int lineOffset;
            // Edge kind 1 uses the cell's own end element. Kinds 2 and 3 use the pair's first
            // cell, shifted by how far this row's top lies below the second cell's row. Every
            // other kind uses getLayoutAnchor.
            switch(cellLayout.getStyle().getEdgeKind()) {
                case 1:
                    anchor = cellLayout.getEndExpr();
                    lineOffset = 0;
                    break;
                case 2:
                case 3: {
                    CellLayout[] firstBuf = {null};
                    CellLayout[] secondBuf = {null};
                    LineOps.findPair(cellLayout, false, firstBuf, secondBuf);
                    CellLayout first = firstBuf[0];
                    CellLayout second = secondBuf[0];
                    lineOffset = box.getTop() - second.getOwner2().getTop();
                    anchor = first.getEndExpr();
                    break;
                }
                default:
                    anchor = getLayoutAnchor(cellLayout);
                    lineOffset = 0;
                    break;
            }
            // The anchor's bottom is its top plus the row's outer end plus the line offset; with
            // maxBottom 500, outer end 40, anchor top 480 and offset 0 it is 520, which forces the
            // break.
            if(anchor != null && maxBottom < lineOffset + (anchor.getTop() + box.getOuterEnd())) {
                Object parent = anchor.getPrevious();
                // An anchor with nothing before it never forces a break, and the scan moves on to
                // the next cell.
                if(parent != null) {
                    return maxBottom;
                }
            }
        }
        return 0;
    }

    private static ElementNode getLayoutAnchor(CellLayout cellLayout) throws IOException, IllegalAccessException,
            InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The previous sibling is cast straight to ElementNode. One step further back is taken
        // only when that sibling is not also the next sibling, has flags 32 and has top 0.
        ElementNode anchor = (ElementNode) cellLayout.getPreviousSibling();
        return cellLayout.getNextSibling() != anchor && anchor.getFlags() == 32 && anchor.getTop() == 0 ? (ElementNode)anchor.getPrevious() : anchor;
    }

    static void adjustLineGaps(RowBox box) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Only cells before the first end marker that belong to a chain (non-zero edge kind) are
        // given to findCounterpart.
        for(CellLayout cellLayout = box.getFirstChild(); cellLayout != null; ) {
            if(cellLayout.getStyle().isEndMarker())
                break;
            if(cellLayout.getStyle().getEdgeKind() != 0)
                LineOps.findCounterpart(cellLayout, true);
            cellLayout = (CellLayout)cellLayout.getNext();
        }
    }

    static void positionFloats(RowBox box) throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // Every wrapper from the topmost onward is visited; start offsets depend on the row test,
        // but layoutNodes runs for each wrapper.
        for(RowBox current = box.getTopmostWrapper(); current != null; current = current.getNextWrapper()) {
            RowNode row = current.getContext();
            // Start offsets are set only in rows whose first and last item are the same. The
            // end-of-row node and followers in a linked run are skipped.
            if(row.getFirstItem() == row.getLastItem()) {
                for(LayoutNode lineNode = row.firstRow(); lineNode != null; lineNode = lineNode.getParent())
                    if(!lineNode.isEmpty() && !lineNode.isEndMarker() && lineNode.getPrev() == null) {
                        // The owner view is cast to CellLayout, so every qualifying node must be
                        // backed by a cell.
                        CellLayout cellLayout = (CellLayout)lineNode.getOwnerView();
                        // Offset equals the summed ancestor widths minus the cell's bottom inset
                        // and the owner box's top padding: the padded height, as
                        // LayoutMetrics.createInsetBounds measures it.
                        int offset = LayoutMetrics.sumAncestorWidths(cellLayout, true);
                        offset -= cellLayout.getZ();
                        offset -= getOwnerNode(cellLayout).getOuterEnd();
                        cellLayout.setStartOffset(offset);
                    }
            }
            // alignRight is false here, so inline-layout cells are aligned as well.
            layoutNodes(current, false);
        }
    }

    /**
     * Despite its name, this returns a count: the number of items in the flow of an owner with
     * flags 2. It is 0 for other owners or when no flow exists, because none is created here.
     */
    private static int getFirstHeight(RowBox box) {
        int result = 0;
        boolean needsFlow = (box.getOwner().getFlags() == 2);
        if(needsFlow) {
            FlowBounds bounds = ((LayoutBox)box.getOwner()).getContainer().getOwnerBoxOrCreate(false);
            if(bounds != null) {
                result = bounds.getItems().size();
            }
        }
        return result;
    }

    /**
     * Only a last child whose owner is not a cell gets a leading edge: top plus padded offset
     * minus end edge minus the owner's bottom, clamped at 0. For example, 700 + 20 - 10 - 650 =
     * 60.
     */
    private static int getLeadingEdge(RowBox box) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        boolean isCell = box.getOwner() instanceof CellLayout;
        boolean flowEnd = box.isLastChild();
        if(!isCell && flowEnd) {
            int height = box.getTop();
            int spacing = LayoutCalc.getOffsetWithPad(box);
            height += spacing;
            height -= box.getEndEdge();
            height -= box.getOwner().getBottom();
            int clamped = Math.max(0, height);
            return clamped;
        }
        return 0;
    }

    static void adjustHeights(RowBox box) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The row's own height rule decides: an exact row does not grow to its cells' floats.
        if(!box.getContext().isAutoHeight() || !box.hasRows())
            return;

        // Every node before the end marker in every row of the text block is checked, not only
        // this box's row.
        TextBlock textBlock = box.getContext().owner();
        for(RowNode row = textBlock.getFirstLine(); row != null; row = row.parent()) {
            LayoutNode lineNode = row.firstRow();
            while(lineNode != null && !lineNode.isEndMarker()) {
                CellLayout cellLayout = lineNode.getOwnerView();
                // Takes the lowest float bottom over the node's cell and every cell reached
                // through getPrevious2.
                int height = Integer.MIN_VALUE;
                while(cellLayout != null) {
                    FlowBounds flowBounds = cellLayout.metricsOrCreate(false);
                    if(flowBounds != null) {
                        height = Math.max(flowBounds.computeExtent().getBottom(), height);
                    }
                    cellLayout = cellLayout.getPrevious2();
                }
                // The bottom is converted before it is compared with the node's main size, so both
                // are compared in the converted unit.
                height = Units.unitsFromFiftieths(height);
                if(height > Integer.MIN_VALUE && height > lineNode.getMainSize()) {
                    lineNode.setMinSize(height);
                    // A dispatch is sent for each node that grows, so several can be sent in one
                    // call.
                    textBlock.dispatch(textBlock, new CallFrame(textBlock, 1, textBlock.getOwnerNode().getDepth(), null));
                }
                lineNode = lineNode.getParent();
            }
        }
    }

    static boolean performLayout(RowBox box) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The validity flag and bounds are sampled before the box is moved, and compared after the
        // loop to decide whether node effects are reapplied.
        boolean wasDirty = box.isValid();

        IntRect prevBounds = new IntRect(box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
        box.setRight(LayoutCalc.getContextValue(box.getContext()));
        box.setLeft(LayoutCalc.computeOffset(box));
        box.setTop(LayoutCalc.computeIntrinsicOffset(box));

        if(box.hasLines())
            alignLines(box.getContext());

        prepareChildren(box);

        // floatHeight counts the flow items before each pass, so extendLayout lays out only the
        // items that this pass added.
        do {
            int floatHeight = getFirstHeight(box);
            CellLayout cellLayout = box.getFirstChild();
            for(; cellLayout != null; cellLayout = (CellLayout)cellLayout.getNext()) {
                LineOps.finishLine(cellLayout, false);
            }
            box.setHidden(true);
            adjustLineGaps(box);
            box.layoutChildren();
            adjustHeights(box);
            // An overflow returns true at once, skipping further passes and the node effects
            // below.
            if(extendLayout(box, floatHeight)) {
                return true;
            }
        } while(resizeIfNeeded(box));

        IntRect currentBounds = new IntRect(box.getLeft(), box.getTop(), box.getRight(), box.getBottom());
        // Effects are applied when the box was not valid at the start or its left, top, right or
        // bottom changed.
        boolean fPos = (!wasDirty || !prevBounds.equals(currentBounds));
        if(fPos) {
            UnderlineApplier.applyNodeEffects(box);
        }
        return false;
    }

    static void prepareChildren(RowBox box) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // No end-marker check here: every child cell gets processPending.
        for(CellLayout cellLayout = box.getFirstChild(); cellLayout != null; cellLayout = (CellLayout)cellLayout.getNext())
            LineOps.processPending(cellLayout);
    }

    // Moves the box around the free space of its host until its position settles.
    private static boolean resizeIfNeeded(RowBox blockBox) throws IOException, IllegalAccessException, InstantiationException
            , InterruptedException, NoSuchMethodException, InvocationTargetException
            , URISyntaxException, InvalidKeyException, NoSuchAlgorithmException
            , BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Boxes that isResizable rejects are never moved.
        if (!isResizable(blockBox)) {
            return false;
        }
        LayoutContainer host = (LayoutContainer)blockBox.getOwner();
        // Flags 2 mark a host whose flow comes from its container; any other host is cast to a
        // cell and its own metrics are used. The same test makes computeBounds work in
        // host-relative coordinates.
        boolean isHeaderPresent = host.getFlags() == 2;
        FlowBounds fb = isHeaderPresent
                ? ((LayoutBox)host).getContainer().getOwnerBoxOrCreate(false)
                : ((CellLayout)host).metricsOrCreate(false);

        // Without an existing flow there is nothing to avoid.
        if (fb == null) {
            return false;
        }
        boolean relayout = false;
        // The first cell's left inset less the table indent (4340): the row box starts that far
        // left of the free space (LayoutCalc.computeAlignedOffset), as LineLayout's available
        // width adds the insets and subtracts the same indent.
        int getLastLineSize = LayoutMetrics.computeLeftPadding(blockBox.getContext().firstRow());
        int lastLineHeight = getLastLineSize - blockBox.getContext().owner().getStyle().getSize();
        int paraSize = LayoutMetrics.computeRemainder(blockBox.getContext().nextRow().getFirstChild2());
        // The width the row needs: its right value less the adjusted first-cell inset and the next
        // row's remainder. Right 6000, inset 100 less indent 40 and remainder 50 give 5890.
        int layoutHeight = blockBox.getRight() - lastLineHeight - paraSize;
        TextBlock textBlock = blockBox.getContext().owner();
        int origLeft = blockBox.getLeft();
        int origTop = blockBox.getTop();

        boolean moved;
        do {
            IntRect boundary = computeBounds(blockBox, fb, host, isHeaderPresent);
            // Only a free-space height below 1073741823 is taken as a boundary; otherwise the box
            // stays where it is and the loop ends.
            boolean hasBoundary = boundary.getHeight() < 1073741823;
            if (hasBoundary) {
                int top = boundary.getY();
                int left;
                // A standalone box is aligned inside the free span when its needed width fits, and
                // otherwise drops below the boundary with its plain computed offset.
                if (blockBox.isMeasuredStandalone()) {
                    boolean fits = layoutHeight <= boundary.getWidth();
                    if (fits) {
                        left = LayoutCalc.computeAlignedOffset(blockBox, boundary.getX(), boundary.getRight());
                    } else {
                        top = boundary.getBottom();
                        left = LayoutCalc.computeOffset(blockBox);
                    }
                } else {
                    // A box that is not standalone shifts to the boundary plus indent if that
                    // fits. Left 0, boundary x 300 and indent 20 give 320, which is kept if right
                    // 5000 + 320 - 50 stays within the boundary's right; otherwise it drops below.
                    left = textBlock.getIndent();
                    int shifted = Math.max(blockBox.getLeft(), boundary.getX() + left);
                    boolean hasSpaceToExtend = blockBox.getRight() + shifted - paraSize
                            <= boundary.getRight();

                    boolean hasFreeHeight = boundary.getWidth() > 0;

                    if (hasSpaceToExtend && hasFreeHeight) {
                        left = shifted;
                    } else {
                        top = boundary.getBottom();
                    }
                }
                // This mirrors computeBounds, which raised the query by the same extent.
                if (blockBox.isTrailingAnchor()) {
                    top += textBlock.getExtent();
                }
                // The new position is compared with the one before this step, so the loop repeats
                // until a step leaves the box where it was.
                moved = (left != blockBox.getLeft() || top != blockBox.getTop());
                relayout = relayout || moved;
                blockBox.setLeft(left);
                blockBox.setTop(top);
            } else {
                moved = false;
            }

            // Reaching the host's bottom ends the loop. A box that is first in its parent is put
            // back where it started, and no relayout is reported even if earlier steps moved it.
            boolean pastParentBottom = blockBox.getTop() >= host.getBottom();
            if (pastParentBottom) {
                moved = false;
                if (blockBox.isFirstInParent()) {
                    blockBox.setLeft(origLeft);
                    blockBox.setTop(origTop);
                    relayout = false;
                    moved = false;
                }
            }

            // The wrap offset is measured from the last boundary's x, and is written whether or
            // not a boundary was found.
            if (blockBox.isMeasuredStandalone()) {
                textBlock.setWrapOffset(blockBox.getLeft() - boundary.getX());
            }
        } while (moved);
        return relayout;
    }

    /**
     * A box with a container is never moved. A floating anchor always qualifies, and a
     * non-floating one qualifies only if it wraps and its owner has flags 16.
     */
    private static boolean isResizable(RowBox blockBox) {
        if (blockBox.getContainer() != null) {
            return false;
        }
        return !FloaterFormat.fromAnchor(blockBox).isFloating()
                ? FloaterFormat.fromAnchor(blockBox).isWrapping() && blockBox.getOwner().getFlags() == 16
                : true;
    }
}
