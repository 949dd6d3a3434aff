/*
 * Lays out one paragraph Group. layout builds its segments with RunListBuilder and gets a
 * LineBreakStrategy from the PaintSource. It breaks the segments against a LineSpec made from the
 * paragraph's layout and the given width. render hands each line to the SegmentLayout along with
 * the spacing Evaluator, a per-line leading offset, the getRotation() value and a per-line
 * alignment. toSegmentBox collects the shapes of visible lines. Until layout runs, lines is empty
 * and render draws nothing.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

class LineLayout implements ParagraphBlock {
    private Group paragraph;
    private ArrayList lines = new ArrayList();
    private ArrayList segments;
    private PaintSource context;

    public LineLayout(Group paragraph, PaintSource context) {
        this.paragraph = paragraph;
        this.context = context;
    }

    // The first line also gets the indent, but only when it is not negative.
    private double leadingOffset(int i) {
        double baseline = 0;

        if (i == 0) {
            if (getParagraph().getLayout().getScaleX() >= 0) {
                baseline = getParagraph().getLayout().getScaleY() +
                        getParagraph().getLayout().getScaleX();
            }
        } else {
            baseline = getParagraph().getLayout().getScaleY();
        }

        return baseline;
    }

    // The last line of a justified paragraph falls back to alignment 0.
    private int alignmentFor(int i) {
        int align;

        if (i == lines.size() - 1) {
            if (getParagraph().getLayout().getWidth() == 3) {
                align = 0;
            } else {
                align = getParagraph().getLayout().getWidth();
            }
        } else {
            align = getParagraph().getLayout().getWidth();
        }

        return align;
    }

    @Override
    public Group getParagraph() {
        return paragraph;
    }

    public void layout(double width) {
        RunListBuilder builder = new RunListBuilder();
        segments = builder.buildSegments(getParagraph());

        LineBreakStrategy breaker = context.createState();

        LineSpec spec = new LineSpec(getParagraph().getLayout(), width);
        // Replaces any lines from an earlier call.
        lines = breaker.breakLines(segments, spec);
    }

    @Override
    public void render(SegmentLayout renderer) {
        LineItem line;
        double baseline;
        int i = 0;

        Evaluator spacing = getParagraph().getLayout().getXTransform();

        while (i < lines.size()) {
            line = (LineItem) (lines.get(i));
            baseline = leadingOffset(i);
            // Every line shares the line spacing and right margin; only the leading offset and
            // alignment differ per line.
            renderer.draw(line, spacing, baseline, getParagraph()
                    .getLayout().getRotation(), alignmentFor(i));
            i++;
        }
    }

    public ChartElement toSegmentBox() {
        DrawingGroup box = new DrawingGroup();

        Iterator iter = lines.iterator();
        LineItem item;
        while (iter.hasNext()) {
            item = (LineItem) (iter.next());
            // An AlignedLine stays invisible until setVisible(true) is called on it, so unmarked
            // lines are left out of the box.
            if (item.isVisible()) {
                box.add(item.toShape());
            }
        }

        return box;
    }
}
