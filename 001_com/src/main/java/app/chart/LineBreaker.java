/*
 * Splits a segment list into AlignedLine objects. Each pass of breakLines reads the allowed width
 * from the Measurable and takes segments in three steps. consumeUntilBreak takes leading kind-1
 * segments and the next segment of another kind whatever its width. consumeFitting adds segments
 * while they fit, and consumeSpaces absorbs following kind-1 segments with no width check. A
 * kind-2 segment ends the line at once. finishLine wraps lineStart to index in a window over the
 * shared list and resets pending, so each segment lands in exactly one line.
 */
package app.chart;

import java.util.ArrayList;

class LineBreaker implements LineBreakStrategy {
    /**
     * Width taken into the current line so far.
     */
    protected double pending;
    /**
     * Index of the next segment not yet taken; lineStart marks the first segment of the current
     * line.
     */
    protected int index;
    protected double lineWidth;

    protected ArrayList lines;
    protected ArrayList items;

    protected int lineStart;

    public LineBreaker() {
    }

    private void finishLine() {
        ArrayWindow window = new ArrayWindow(items);
        window.setStart(lineStart);
        window.setEnd(index);

        AlignedLine line = new AlignedLine(window);
        ListUtils.add(lines, line);

        lineStart = index;
        pending = 0;
    }

    @Override
    public ArrayList breakLines(ArrayList array, Measurable evaluator) {
        reset(array);
        boolean hardStop;

        while (index < items.size()) {
            lineWidth = evaluator.getWeight();

            // The first step always takes at least one segment, so every pass advances and the
            // loop ends.
            hardStop = consumeUntilBreak();
            if (!hardStop) {
                // A hard stop from the first step skips both later steps, and one from the second
                // step skips consumeSpaces.
                hardStop = consumeFitting();
            }

            if (!hardStop) {
                consumeSpaces();
            }

            finishLine();
        }

        return lines;
    }

    protected void consumeSpaces() {
        while (index < items.size()) {
            SegmentItem item = (SegmentItem) (items.get(index));
            if (item.getKind() == 1) {
                pending += item.getWidth();
                index++;
            } else {
                break;
            }
        }
    }

    protected void reset(ArrayList array) {
        // A new list on each call, so a returned list is not changed by a later call; items refers
        // to the caller's list rather than a copy.
        lines = new ArrayList();
        items = array;

        lineStart = 0;
        index = 0;
        pending = 0;
    }

    protected boolean wouldOverflow(double comparand) {
        // Example: pending 80 and lineWidth 100 reject a segment of width 25; a sum exactly equal
        // to the width still fits.
        if (pending + comparand > lineWidth) {
            return true;
        }
        return false;
    }

    protected boolean consumeUntilBreak() {
        while (index < items.size()) {
            SegmentItem item = (SegmentItem) (items.get(index));
            pending += item.getWidth();

            if (item.getKind() == 2) {
                // The kind-2 segment is taken into this line, then a hard stop is signalled.
                index++;
                return true;

            } else if (item.getKind() != 1) {
                // The first segment of kind 0 is taken without a width check, which guarantees
                // progress even when it is wider than the line.
                index++;
                break;
            }

            index++;
        }

        return false;
    }

    protected boolean consumeFitting() {
        while (index < items.size()) {
            SegmentItem item = (SegmentItem) (items.get(index));
            if (item.getKind() == 2) {
                index++;
                return true;

            } else if (wouldOverflow(item.getWidth())) {
                // The overflowing segment stays unread, so it starts the next line.
                break;
            }

            pending += item.getWidth();
            index++;
        }

        return false;
    }
}
