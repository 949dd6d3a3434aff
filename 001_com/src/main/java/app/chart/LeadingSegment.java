/*
 * A segment group of kind 0, which AlignedLine keeps at line ends and sums into leadingWidth.
 */
package app.chart;

class LeadingSegment extends SegmentGroup {
    public LeadingSegment() {
    }

    @Override
    public int getKind() {
        return 0;
    }
}
