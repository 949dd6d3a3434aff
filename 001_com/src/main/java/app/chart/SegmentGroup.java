/*
 * Base class for segments that hold runs side by side. addItem gives each run an x position within
 * the segment, equal to the total width so far, through setDescent; Run.getTrailing reads it back.
 * It then grows the width and the merged style box. AlignedLine relies on two setters. setWidth
 * stores the segment's x offset in the line, which getOffset returns and getBox translates by.
 * setHeight overrides the advance returned by getExtra, which addItem sets to the natural width.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

abstract class SegmentGroup implements SegmentItem {
    /**
     * The segment's x offset within the line, written through setWidth.
     */
    private double extra;
    /**
     * The advance used for placement; addItem sets it to the natural width, and setHeight can
     * stretch it.
     */
    private double end;
    /**
     * Natural width, the sum of the widths of all added runs.
     */
    private double cursor;
    private LineMetrics boxStyle = new LineMetrics();
    private ArrayList items = new ArrayList();

    protected SegmentGroup() {
    }

    @Override
    public DrawingGroup getBox() {
        DrawingGroup box = new DrawingGroup();

        Iterator itemIter = getItems().iterator();
        while (itemIter.hasNext()) {
            RunItem item = (RunItem) (itemIter.next());
            StyledText runState = item.toRunBox();
            // Runs without a box are skipped.
            if (runState != null) {
                box.add(runState);
            }
        }

        box.setResources(new AffineMatrix());
        // The shift is horizontal only; the line's own group carries the vertical position.
        box.getResources().translate((float) getOffset(), 0);
        return box;
    }

    @Override
    public void setWidth(double value) {
        extra = value;
    }

    public void addItem(RunItem item) {
        // The x is set before the width grows. Example: runs of widths 10 and 15 get x 0 and 10,
        // and the segment's width becomes 25.
        item.setDescent(getWidth());
        cursor += item.getWidth();
        end = cursor;

        boxStyle.expandToFit(item);

        ListUtils.add(items, item);
    }

    @Override
    public double getWidth() {
        return cursor;
    }

    @Override
    public void setHeight(double value) {
        end = value;
    }

    @Override
    public Bounds getStyle() {
        return boxStyle;
    }

    @Override
    public double getExtra() {
        return end;
    }

    public double getOffset() {
        return extra;
    }

    public ArrayList getItems() {
        return items;
    }

    @Override
    public String toString() {
        return StringUtils.concat(getItems().toArray());
    }
}
