package app.chart;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lays out one paragraph: builds segments, breaks them into lines, then draws or collects those
 * lines.
 */
class LineLayout implements ParagraphBlock {
    private Group paragraph;
    private ArrayList lines = new ArrayList();
    private ArrayList segments;
    private LayoutContext context;

    public LineLayout(Group paragraph, LayoutContext context) {
        this.paragraph = paragraph;
        this.context = context;
    }

    // The first line also gets the indent, but only when it is not negative.
    private double leadingOffset(int i) {
        double baseline = 0;

        if (i == 0) {
            // With a negative indent the first line gets 0, not even the spacing.
            if (getParagraph().getLayout().getIndent() >= 0) {
                baseline = getParagraph().getLayout().getSpacing() +
                        getParagraph().getLayout().getIndent();
            }
        } else {
            baseline = getParagraph().getLayout().getSpacing();
        }

        return baseline;
    }

    // The last line of a justified paragraph falls back to alignment 0.
    private int alignmentFor(int i) {
        int align;

        if (i == lines.size() - 1) {
            if (getParagraph().getLayout().getAlignment() == 3) {
                align = 0;
            } else {
                align = getParagraph().getLayout().getAlignment();
            }
        } else {
            align = getParagraph().getLayout().getAlignment();
        }

        return align;
    }

    @Override
    public Group getParagraph() {
        return paragraph;
    }

    public void layout(double width) {
        RunListBuilder builder = new RunListBuilder();
        // Segments and lines are rebuilt on every call; render before layout draws nothing because
        // lines starts empty.
        segments = builder.buildSegments(getParagraph());

        LineBreakStrategy breaker = context.getBreaker();

        // The width comes from ParagraphLayout, which passes the renderer width.
        LineSpec spec = new LineSpec(getParagraph().getLayout(), width);
        lines = breaker.breakLines(segments, spec);
    }

    @Override
    public void render(Renderer renderer) {
        LineItem line;
        double baseline;
        int i = 0;

        double x = getParagraph().getLayout().getOriginX();

        while (i < lines.size()) {
            line = (LineItem) (lines.get(i));
            baseline = leadingOffset(i);
            // Every line shares the origin; only the leading offset and alignment differ per line.
            renderer.drawItem(line, x, baseline, getParagraph()
                    .getLayout().getOriginY(), alignmentFor(i));
            i++;
        }
    }

    public ChartElement toSegmentBox() {
        GraphicsState2 box = new GraphicsState2();

        Iterator iter = lines.iterator();
        LineItem item;
        while (iter.hasNext()) {
            item = (LineItem) (iter.next());
            // Lines not marked visible are left out of the box.
            if (item.isVisible()) {
                box.add(item.toShape());
            }
        }

        return box;
    }
}
