/*
 * Stacks line items vertically below a start position. place asks the Evaluator for a Bounds of
 * the item's style and sets the item's shift to start plus offset plus that Bounds' getLeft(). It
 * then adds the Bounds' getTop() to offset. fits rejects an item when offset plus its getBottom()
 * would pass limit. shiftItems moves start and every placed item by the same difference, so items
 * keep their place relative to start.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

class LineAccumulator {
    private double start;
    private ArrayList items = new ArrayList();
    private double extra;
    private double advance;
    private double offset;
    private double limit;

    public LineAccumulator() {
    }

    public double getExtra() {
        return extra;
    }

    /**
     * Adds to the same running offset as addSpacing; the two differ only in name.
     */
    public void addOffset(double value) {
        offset += value;
    }

    public void place(LineItem item, Evaluator extents) {
        Bounds transform = extents.transform(item.getStyle());

        // Example: start 10, offset 30 and getLeft 12 give shift 52, and offset then grows by
        // getTop.
        double absoluteOffset = start + offset;
        double itemTop = transform.getLeft();

        item.setShift(absoluteOffset + itemTop);
        offset += transform.getTop();

        ListUtils.add(items, item);
    }

    public double getAdvance() {
        return advance;
    }

    public void addSpacing(double value) {
        offset += value;
    }

    // The first item always fits.
    public boolean fits(LineItem item, Evaluator extents) {
        // No limit check applies to an empty accumulator, so at least one item can be placed even
        // if it is taller than limit.
        if (items.size() == 0) {
            return true;
        }

        Bounds transform = extents.transform(item.getStyle());

        // Example: offset 90, getBottom 15 and limit 100 reject the item; a sum exactly equal to
        // limit still fits.
        if (offset + transform.getBottom() > limit) {
            return false;
        }

        return true;
    }

    public double getStart() {
        return start;
    }

    public void shiftItems(double start) {
        // Example: moving start from 10 to 25 gives dY 15, which is added to every placed item's
        // shift.
        double dY = start - getStart();
        setStart(start);

        Iterator itemIter = items.iterator();
        while (itemIter.hasNext()) {
            LineItem item = (LineItem) (itemIter.next());
            item.setShift(item.getShift() + dY);
        }
    }

    public double getOffset() {
        return offset;
    }

    public void setLimit(double value) {
        limit = value;
    }

    public void setExtra(double value) {
        extra = value;
    }

    public void setAdvance(double value) {
        advance = value;
    }

    public void setStart(double value) {
        start = value;
    }
}
