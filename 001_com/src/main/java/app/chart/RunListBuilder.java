/*
 * Converts a paragraph's children into a flat list of segments. Each LabelHolder child is split
 * into runs by RunFactory, and the runs are grouped into segments by their index. Each
 * StyledHolder child adds a GapSegment, and other children add nothing. Because collectSegments
 * continues from the last segment already in the list, runs of the same index 0 or 1 keep sharing
 * one segment across consecutive label children.
 */
package app.chart;

import java.util.ArrayList;

class RunListBuilder {
    private ArrayList segments;

    public RunListBuilder() {
    }

    private SegmentItem createSegment(RunItem item) {
        SegmentItem segment;
        switch (item.getIndex()) {
            case 0:
                segment = new LeadingSegment();
                break;
            case 1:
                segment = new TrailingSegment();
                break;
            case 2:
                segment = new GapSegment();
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The new segment is added here, so callers must not add it again.
        ListUtils.add(segments, segment);
        return segment;
    }

    private void addGapSegment() {
        ListUtils.add(segments, new GapSegment());
    }

    private void collectSegments(LabelHolder component) {
        SegmentItem current = null;
        if (segments.size() > 0) {
            current = (SegmentItem) (segments.get(segments.size() - 1));
        }

        ArrayList runs = RunFactory.buildRuns(component);
        int i = 0;

        while (i < runs.size()) {
            RunItem item = (RunItem) (runs.get(i));
            if (needsNewSegment(item, current)) {
                current = createSegment(item);
            }

            // A GapSegment holds no runs, so a run of index 2 only produces the gap itself.
            if (current instanceof SegmentGroup) {
                ((SegmentGroup) current).addItem(item);
            }

            i++;
        }
    }

    // A new segment starts after a gap or whenever the run kind changes.
    private boolean needsNewSegment(RunItem item, SegmentItem current) {
        // Example: run indices 0,0,1,2,2,0 give a kind-0 segment with two runs, a kind-1 segment,
        // two gaps, and a new kind-0 segment.
        if (current == null) {
            return true;
        } else if (current.getKind() == 2) {
            return true;
        } else if (current.getKind() == 0 && item.getIndex() != 0) {
            return true;
        } else if (current.getKind() == 1 && item.getIndex() != 1) {
            return true;
        }

        return false;
    }

    public ArrayList buildSegments(Group paragraph) {
        // Each call starts a fresh list, so a builder can be reused.
        segments = new ArrayList();

        ArrayList children = paragraph.getChildren();

        int i = 0;
        while (i < children.size()) {
            // Every child must be a StyleHolder, or the cast throws.
            StyleHolder item = (StyleHolder) (children.get(i));
            if (item instanceof LabelHolder) {
                LabelHolder component = (LabelHolder) item;
                collectSegments(component);
            } else if (item instanceof StyledHolder) {
                addGapSegment();
            }

            i++;
        }

        return segments;
    }
}
