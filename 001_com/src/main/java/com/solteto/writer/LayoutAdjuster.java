/*
 * Repositions a bordered section's content vertically, according to the mode that computeMode
 * derives from its paragraphs. adjust builds an instance, and initialize gathers the paragraphs
 * and the mode. For a nonzero mode it also gathers the floating shapes from the section's top and
 * bottom spans. Mode 2 spreads free column height evenly over groups of boxes, via distributeSpace
 * and collectCandidates. Any other nonzero mode pushes all boxes down by the free space, halved
 * for mode 1, via shiftParagraphs. Overlapping floating shapes reduce the space counted as free,
 * and movable ones receive the same offsets as the boxes.
 */
package com.solteto.writer;

import app.chart.IntRect;
import app.chart.ListUtils;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class LayoutAdjuster {
    private BorderedRun section;

    /**
     * Boxes from the first to the last node box, filled by initialize. computeMode reads
     * paragraphs[0], so it runs only for a non-childless section.
     */
    private LayoutBox[] paragraphs;

    /**
     * FloatPlacements from the section's spans that have a layout parent. Assigned only for a
     * nonzero mode, before run uses it.
     */
    private ArrayList shapes;

    /**
     * 0 leaves the layout untouched, 1 halves the shift, 2 distributes space, and any other value
     * shifts fully.
     */
    private int mode;
    /**
     * The inverse of section.isOddLine(). When true, canMove refuses anchors 6 and 7 that have a
     * nonzero offset.
     */
    private boolean needsSpacing;

    private LayoutAdjuster(BorderedRun section) {
        this.section = section;
        needsSpacing = !this.section.isOddLine();
    }

    /**
     * Returns the lowest bottom, as an absolute coordinate, among shapes whose secondary rect
     * intersects area, or 0 when none does. Callers subtract area's top to get a depth.
     */
    private int maxExtentIn(IntRect area)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        int bottom = 0;
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            FloatPlacement shape = (FloatPlacement) it.next();
            bottom = (!area.intersects(shape.getSecondaryRect().getBounds())) ?
                    bottom :
                    Math.max(bottom, shape.getSecondaryRect().getBottom());
        }
        return bottom;
    }

    /**
     * Spans horizontally from the previous sibling's margin, when it shares the head, to the
     * container's margin if isLeadingInRun holds, else the box's own margin. Vertically it runs
     * from the box top to bottom. Example: x 20, right 200, top 10 and bottom 90 give a 180 by 80
     * rect at (20, 10).
     */
    static IntRect computeBounds(LayoutBox box, int bottom)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        LayoutBox head = box.getHead();
        LayoutBox prevSibling = box.getPrevSibling();
        int x = (prevSibling != null) && (prevSibling.getHead() == head) ?
            prevSibling.getHorizontalMargin() : 0;

        int right = isLeadingInRun(box) ? box.getContainer().getHorizontalMargin() : box.getHorizontalMargin();
        return new IntRect(x, box.getTop(), right - x, bottom - box.getTop());
    }

    /**
     * Falls back only for a LineBox whose first node is a hidden tab. A null source is not a
     * LineBox, so null is returned as is.
     */
    private LayoutElement selectTarget(LayoutElement source, LayoutElement fallback)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        return (!(source instanceof LineBox) ||
                !ElementTypes.isHiddenTab(((LineBox) source).getFirstNode().hasNoStyle())) ?
                source : fallback;
    }

    /**
     * A childless section is skipped, and mode 0 stops before any shapes are collected or moved.
     */
    private void initialize()
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        if (!section.isChildless()) {
            paragraphs = section.collectNodes(section.getFirstNodeBox(), section.getLastNodeBox());
            mode = computeMode();

            if (mode != 0) {
                shapes = collectShapes();
                run();
            }
        }
    }

    /**
     * Nothing moves with fewer than two groups or a non-positive step. Example: height 600, gap
     * 100 and 3 groups give step 250, so the groups sit at 0, 250 and 500, and a shape assigned
     * group 1 is offset by 250.
     */
    private void distributeSpace(WrappedColumnIterator iter)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Local list of ShiftCandidates, separate from the shapes field of FloatPlacements.
        ArrayList shapes = new ArrayList();
        ArrayList groups = new ArrayList();
        collectCandidates(iter, groups, shapes);

        if (groups.size() > 1) {
            // Integer division drops the remainder: 501 over 2 gaps gives a step of 250.
            int step = (iter.getBounds().getHeight() - minimumGap(iter)) / (groups.size() - 1);

            if (step > 0) {
                for (Iterator it = shapes.iterator(); it.hasNext();) {
                    ShiftCandidate shape = (ShiftCandidate) it.next();
                    shape.getFrame().setSavedOffset(shape.getNewOffset() * step);
                }
                for (int i = 0; i < groups.size(); ++i) {
                    ArrayList elements = (ArrayList) groups.get(i);
                    int offset = i * step;

                    for (Iterator it = elements.iterator(); it.hasNext();) {
                        ElementNode element = (ElementNode) it.next();
                        element.setIndex(offset);
                    }
                }
            }
        }
    }

    /**
     * Wraps each shape that overlaps the column bounds in a ShiftCandidate based at the column
     * top, so its span is column-relative.
     */
    private void collectAdjustable(WrappedColumnIterator iter, ArrayList list)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        IntRect bounds = iter.getBounds();
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            FloatPlacement shape = (FloatPlacement) it.next();

            if (bounds.intersects(shape.getSecondaryRect().getBounds())) {
                ListUtils.add(
                    list, new ShiftCandidate(this, shape, bounds.getY()));
            }
        }
    }

    /**
     * Splits the column's boxes into groups. A group ends where the layout item holding the boxes
     * changes and the next box is not an empty LineBox, or at the end of the column. A break
     * counts only at or past blockedEnd and outside every shape's span. Boxes with a nonzero list
     * kind join no group.
     */
    private void collectCandidates(WrappedColumnIterator iter, ArrayList groupList,
            ArrayList shapeList)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Runs first because the break checks below read shapeList.
        collectAdjustable(iter, shapeList);
        int blockedEnd = maxBlockedEnd(iter);
        int n = 0;
        int start = 0;
        ArrayList current = null;
        for (Iterator it = iter.iterator(); it.hasNext();) {
            LayoutElement box = (LayoutElement) it.next();
            LayoutElement next = box.getNext();

            if (NodeTraversalUtil.getListKind(box) != 0) {
                continue;
            }
            // A new group opens only after a counted break raises n, so boxes past a blocked or
            // spanned break stay in the current group.
            if (groupList.size() == n) {
                current = new ArrayList();
                ListUtils.add(groupList, current);
                start = iter.offsetOf(box) - box.getBottom();
            }
            ListUtils.add(current, box);

            if ((next == null) || (box.getDelegate() != next.getDelegate()) &&
                    (!(next instanceof LineBox) || !((LineBox) next).isEmptyContent())) {

                int index = iter.offsetOf(box);

                // Breaks above the lowest bottom of an edge-overlapping shape are not counted and
                // assign no shapes.
                if (index < blockedEnd) {
                    continue;
                }
                boolean spanned = false;
                for (Iterator jt = shapeList.iterator(); jt.hasNext();) {
                    ShiftCandidate shape = (ShiftCandidate) jt.next();

                    if ((shape.getStart() < index) && (index < shape.getEnd())) {
                        spanned = true;
                    }
                    // Pins each still-unset shape that starts above this break and ends below the
                    // group top to group n. Example: a shape spanning 100 to 300 and a group from
                    // 0 breaking at 150 give group 0, and since 150 lies inside the shape, n
                    // stays.
                    if ((shape.isUnset()) && (shape.getStart() < index) &&
                            (start < shape.getEnd())) {

                        shape.setNewOffset(n);
                    }
                }
                if (!spanned) {
                    ++n;
                }
            }
        }
    }

    static void adjust(BorderedRun section)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        new LayoutAdjuster(section).initialize();
    }

    /**
     * The parameter holds LayoutBoxes from collectParagraphShapes. Example: last node box top 100
     * plus bottom value 400, minus a largest top-plus-leading-shift of 300, gives 200, halved to
     * 100 in mode 1.
     */
    private void shiftParagraphs(ArrayList shapes)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        int first = 0;
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            LayoutBox box = (LayoutBox) it.next();
            int shift = leadingShift(box);
            first = Math.max(box.getTop() + shift, first);
        }
        int shift = (section.getLastNodeBox().getTop() +
                section.getLastNodeBox().getBottom()) - first;

        if (shift > 0) {
            shift = (mode == 1) ? shift / 2 : shift;

            for (Iterator it = shapes.iterator(); it.hasNext();) {
                LayoutBox box = (LayoutBox) it.next();
                box.shiftBy(shift);
            }
            // Only field shapes that pass canMove follow the boxes, each receiving the same shift.
            for (Iterator it = this.shapes.iterator(); it.hasNext();) {
                FloatPlacement shape = (FloatPlacement) it.next();

                if (canMove(shape)) {
                    shape.setSavedOffset(shift);
                }
            }
        }
    }

    /**
     * A null list adds nothing, and shapes without a layout parent are left out.
     */
    private static void collectFloating(ArrayList list, LayoutList source) {
        if (source != null) {
            Iterator it = source.iterator();
            while (it.hasNext()) {
                FloatPlacement shape = (FloatPlacement) it.next();

                if (shape.hasLayoutParent()) {
                    ListUtils.add(list, shape);
                }
            }
        }
    }

    /**
     * Skips following same-head siblings that have no children. Returns false on reaching a
     * same-head sibling with children, true at the end of the list or at another head.
     */
    static boolean isLeadingInRun(LayoutBox box) {
        LayoutBox sibling = box.getNextSibling4();

        while ((sibling != null) && (sibling.getHead() == box.getHead()) && sibling.isChildless()) {
            sibling = sibling.getNextSibling4();
        }
        return (sibling == null) || (sibling.getHead() != box.getHead());
    }

    /**
     * A zero offset value always allows moving. Otherwise anchor 5 never moves, anchor 1 stays
     * when the offset is 3, and anchors 6 and 7 move only while needsSpacing is false.
     */
    private boolean canMove(FloatPlacement shape) {
        boolean result = true;

        int align = shape.getStyle().getOffsetY();

        if (align != 0) {
            int anchor = shape.getStyle().getSpacing();
            result = (anchor != 5) && ((anchor != 1) || (align != 3)) &&
                ((anchor != 7) || !needsSpacing) && ((anchor != 6) || !needsSpacing);
        }
        return result;
    }

    /**
     * A single paragraph always qualifies; otherwise the last paragraph must also pass
     * isLeadingInRun.
     */
    private static boolean endsSection(LayoutBox[] paragraphs) {
        boolean result = false;
        int length = paragraphs.length;

        if (length != 1) {
            // fails as soon as a paragraph's next sibling is headed by that paragraph
            for (int i = 0; i < paragraphs.length - 1; ++i) {
                LayoutBox box = paragraphs[i];
                LayoutBox next = box.getNextSibling4();

                if ((next != null) && (next.getHead() == box)) {
                    return result;
                }
            }
            result = isLeadingInRun(paragraphs[length - 1]);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Returns 2 when some priority is 2 and endsSection holds; otherwise the shared priority when
     * all agree, else 0. paragraphs must be non-empty, which initialize ensures. The priority is
     * the section's vertical alignment (0 top, 1 center, 2 justified, 3 bottom), which CellFactory
     * stores in the section format's right-border slot.
     */
    private int computeMode() {
        int result = 0;
        int first = paragraphs[0].getLayout().getCellFormat().getSectionFormat().getRightBorder();
        boolean useVertical = (first == 2);
        boolean mixed = false;

        // The scan stops at the first 2, so later disagreements go unchecked; they do not affect
        // the result then.
        if (!useVertical) {
            for (int i = 1; i < paragraphs.length; ++i) {
                int value = paragraphs[i].getLayout().getCellFormat().getSectionFormat().getRightBorder();
                useVertical = value == 2;

                if (useVertical) {
                    break;
                }
                mixed = mixed || (first != value);
            }
        }
        if (useVertical) {
            if (endsSection(paragraphs)) {
                result = 2;
            }
        } else if (!mixed) {
            result = first;
        }
        return result;
    }

    /**
     * Lowest shape bottom, relative to the column top, among shapes whose horizontal span strictly
     * contains the column's left or right edge; -1 when none does.
     */
    private int maxBlockedEnd(WrappedColumnIterator iter)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        IntRect bounds = iter.getBounds();
        int end = -1;
        for (Iterator it = shapes.iterator(); it.hasNext();) {
            FloatPlacement shape = (FloatPlacement) it.next();
            IntRect area = shape.getSecondaryRect().getBounds();
            boolean spanned = ((area.getX() < bounds.getX()) && (bounds.getX() < area.getRight()));
            boolean over = ((area.getX() < bounds.getRight()) && (bounds.getRight() < area.getRight()));
            end = (!spanned && !over) ? end : Math.max(shape.getSecondaryRect().getBottom() - iter.getBounds().getY(), end);
        }
        return end;
    }

    /**
     * Childless boxes get 0. Otherwise returns the larger of two values: the start element's
     * margin (or the previous element's, when selectTarget falls back) and how far shapes reach
     * below the box's area top. Example: margin 40, area top 100 and shapes down to 150 give 50.
     */
    private int leadingShift(LayoutBox box)
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        int result = 0;
        if (!box.isChildless()) {
            int margin = 0;
            LayoutElement source = selectTarget(box.getStartExpr(), box.getStartExpr().getPrevious());

            if (source != null) {
                margin = source.getVerticalMargin();
            }
            IntRect area = computeBounds(box, box.getVerticalMargin());
            result = Math.max(margin, maxExtentIn(area) - area.getY());
        }
        return result;
    }

    /**
     * The larger of the start element's offset in the column and the depth that overlapping shapes
     * reach below the column top. This space is excluded from distribution.
     */
    private int minimumGap(WrappedColumnIterator iter)
            throws IOException, IllegalAccessException, InstantiationException,
            InterruptedException, NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        LayoutElement target = selectTarget(iter.getStartBox(), iter.getBoxAfter(iter.getStartBox()));
        return Math.max(target == null ? 0 : iter.offsetOf(target),
                        maxExtentIn(iter.getBounds()) - iter.getBounds().getY());
    }

    private ArrayList collectShapes() {
        ArrayList li = new ArrayList();
        collectFloating(li, section.getBottomSpanOrCreate(false));
        collectFloating(li, section.getTopSpanOrCreate(false));
        return li;
    }

    private ArrayList collectParagraphShapes() {
        ArrayList li = new ArrayList();
        for (LayoutBox box : paragraphs) {
            li.addAll((ArrayList) box.collectSiblings());
        }
        return li;
    }

    private void run()
            throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
            NoSuchMethodException, InvocationTargetException,
            URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // With a single node box, each of its siblings is distributed as its own column; otherwise
        // the whole section forms one column.
        if (mode == 2) {
            if (section.getFirstNodeBox() == section.getLastNodeBox()) {
                for (LayoutBox box : (ArrayList<LayoutBox>) section.getFirstNodeBox().collectSiblings()) {
                    distributeSpace(new WrappedColumnIterator(box));
                }
            } else {
                distributeSpace(new WrappedColumnIterator(section));
            }
        } else {
            shiftParagraphs(collectParagraphShapes());
        }
    }
}
