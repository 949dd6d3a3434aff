/*
 * Turns a window of segments into one positioned line. The constructor trims segments of kind
 * other than 0 from both ends of a copy of the window. It then sums the kind-0 and kind-1 widths
 * of what is left, and grows a style box over every segment of the untrimmed window. align() gives
 * each trimmed segment its x offset and advance, either starting at 0, centred, ending at the
 * right, or stretched. toShape gathers the segment boxes into one group translated to (extra,
 * shift). Both align and setShift must be called before toShape for the group to land in place.
 */
package app.chart;

class AlignedLine implements LineItem {
    /**
     * The untrimmed window as given; all of its segments feed boxStyle.
     */
    private ArrayWindow source;
    private LineMetrics boxStyle = new LineMetrics();
    /**
     * Sum of kind-1 segment widths in the trimmed window; justify stretches only these.
     */
    private double trailingWidth;
    /**
     * Sum of kind-0 segment widths in the trimmed window; these keep their width when justifying.
     */
    private double leadingWidth;
    /**
     * Left edge passed to align; segment offsets are relative to it because toShape translates by
     * it.
     */
    private double extra;
    private double shift;
    /**
     * Trimmed copy of source; placement, metrics and toShape all work on it.
     */
    private ArrayWindow items;
    private boolean visible;

    public AlignedLine(ArrayWindow items) {
        source = items;
        // Trimming must come first, because computeMetrics sums widths over the trimmed items.
        trimSpaces();
        computeMetrics();
    }

    // Stretches kind-1 segments so the line fills the given extent.
    private void justify(double extent) {
        // Example: extent 100 with 70 of kind-0 width and 10 of kind-1 width gives scale 3, so
        // each kind-1 segment triples and the line fills exactly 100.
        double scale = (extent - leadingWidth) / trailingWidth;

        double cursor = 0;
        int i = 0;
        while (i < items.getLength()) {
            SegmentItem item = (SegmentItem) (items.get(i));
            double width = item.getWidth();
            if (item.getKind() == 1) {
                width *= scale;
            }
            // The advance is set before getExtra reads it, so the cursor moves by the stretched
            // width; setWidth on the next line stores the segment's x offset.
            item.setHeight(width);

            item.setWidth(cursor);
            cursor += item.getExtra();
            i++;
        }
    }

    private void placeFrom(double cursor) {
        int i = 0;
        while (i < items.getLength()) {
            SegmentItem item = (SegmentItem) (items.get(i));
            item.setWidth(cursor);
            // Resets the advance to the natural width, which undoes any stretch left by an earlier
            // justify.
            item.setHeight(item.getWidth());
            cursor += item.getExtra();
            i++;
        }
    }

    private void computeMetrics() {
        trailingWidth = 0;
        leadingWidth = 0;

        boxStyle.reset();
        int i = 0;
        while (i < items.getLength()) {
            SegmentItem item = (SegmentItem) (items.get(i));
            switch (item.getKind()) {
                case 0:
                    leadingWidth += item.getWidth();
                    break;
                case 1:
                    trailingWidth += item.getWidth();
                    break;
                case 2:
                    break;
                default:
                    // Kinds outside 0 to 2 are rejected.
                    throw new IllegalArgumentException();
            }
            i++;
        }

        i = 0;
        while (i < source.getLength()) {
            SegmentItem item = (SegmentItem) (source.get(i));
            boxStyle.expandToFit(item.getStyle());
            i++;
        }
    }

    // Drops segments of any kind other than 0 from both ends of the line.
    private void trimSpaces() {
        // A shallow clone that shares source's list but has its own start and length, so source
        // keeps the full range; if no segment has kind 0 the window ends empty.
        items = source.copy();

        while (getItems().hasItems()) {
            SegmentItem item = (SegmentItem) (items.first());
            if (item.getKind() == 0) {
                break;
            }
            items.advance(1);
        }

        while (getItems().hasItems()) {
            SegmentItem item = (SegmentItem) (items.last());
            if (item.getKind() == 0) {
                break;
            }
            items.shrinkEnd(1);
        }
    }

    @Override
    public ChartElement toShape() {
        DrawingGroup state = new DrawingGroup();

        int i = 0;
        while (i < items.getLength()) {
            SegmentItem item = (SegmentItem) (items.get(i));
            state.add(item.getBox());
            i++;
        }

        // The translation puts the group at (extra, shift): the left edge from align and the
        // vertical position from setShift.
        state.setResources(new AffineMatrix());
        state.getResources()
                .translate((float) getExtra(), (float) getShift());
        return state;
    }

    @Override
    public void setShift(double value) {
        shift = value;
    }

    @Override
    public void align(int paragraphAlign, double left, double right) {
        setExtra(left);

        double extent = right - left;
        double width = trailingWidth + leadingWidth;

        switch (paragraphAlign) {
            case 1:
                // Example: extent 200 and content width 120 give offset 40, leaving 40 on each
                // side.
                double centerOffset = (extent - width) / 2;
                placeFrom(centerOffset);
                break;
            case 0:
                placeFrom(0);
                break;
            case 3:
                // Justified lines start at offset 0; the spare room goes into the stretched kind-1
                // segments instead.
                justify(extent);
                break;
            case 2:
                // Example: extent 200 and width 120 put the first segment at 80, so the line ends
                // at the right edge.
                double rightOffset = extent - width;
                placeFrom(rightOffset);
                break;
            default:
                throw new IllegalArgumentException("Parameter name: alignment");
        }
    }

    @Override
    public void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public double getShift() {
        return shift;
    }

    public void setExtra(double value) {
        extra = value;
    }

    @Override
    public Bounds getStyle() {
        return boxStyle;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public double getExtra() {
        return extra;
    }

    public ArrayWindow getItems() {
        return items;
    }

    @Override
    public String toString() {
        return StringUtils.concat(source.getList().toArray());
    }
}
