/*
 * A kind-2 segment with zero width and zero advance, no box and no style. AlignedLine's placement
 * loops pass it without moving their cursor, and setHeight is ignored.
 */
package app.chart;

class GapSegment implements SegmentItem {
    private double width;

    public GapSegment() {
    }

    @Override
    public DrawingGroup getBox() {
        return null;
    }

    @Override
    public double getExtra() {
        return 0;
    }

    @Override
    public int getKind() {
        // Kind 2 makes LineBreaker end the current line right after this segment.
        return 2;
    }

    @Override
    public double getWidth() {
        return 0;
    }

    @Override
    public Bounds getStyle() {
        return null;
    }

    @Override
    public void setHeight(double value) {
    }

    @Override
    public void setWidth(double value) {
        width = value;
    }
}
