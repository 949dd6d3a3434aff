/*
 * A segment group of kind 1, which AlignedLine trims from line ends and stretches when justifying.
 */
package app.chart;

class TrailingSegment extends SegmentGroup {
    public TrailingSegment() {
    }

    @Override
    public int getKind() {
        return 1;
    }
}
