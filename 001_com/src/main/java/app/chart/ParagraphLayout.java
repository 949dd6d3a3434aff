/*
 * Lays out a list of paragraphs in three ordered steps from layout(). buildLines creates one
 * LineLayout per paragraph and line-breaks it at the painter's getStart() width. layoutLines
 * renders each paragraph into the shared SegmentLayout, and finally the painter is aligned by the
 * source's position. Between paragraphs, layoutLines moves the painter. Before each paragraph but
 * the first, it sets the current start from the paragraph's opacity-transform measure. After each
 * paragraph but the last, it sets the current end from the y-transform measure. toBox needs layout
 * to have run first.
 */
package app.chart;

import java.util.ArrayList;

class ParagraphLayout {
    private ParagraphSource items;
    private PaintSource context;
    private LineLayout[] lines;
    private SegmentLayout renderer;

    private void buildLines(ParagraphSource itemcontainers, SegmentLayout renderer) {
        ArrayList paragraphs = itemcontainers.getItems();

        lines = new LineLayout[paragraphs.size()];

        int i = 0;
        while (i < paragraphs.size()) {
            Group paragraph = (Group) (paragraphs.get(i));
            LineLayout layout = new LineLayout(paragraph, context);
            // Every paragraph is broken against the same width, the painter's start value at this
            // point.
            layout.layout(renderer.getStart());
            lines[i] = layout;

            i++;
        }
    }

    private void layoutLines(SegmentLayout renderer) {
        int i = 0;

        while (i < lines.length) {
            ParagraphBlock line = lines[i];
            Group paragraph = line.getParagraph();
            double originX = paragraph.getLayout().getOpacityTransform().measure(
                    paragraph);
            double originY = paragraph.getLayout().getYTransform()
                    .measure(paragraph);

            // The first paragraph renders from wherever the painter already stands.
            if (i != 0) {
                renderer.setCurrentStart(originX);
            }

            line.render(renderer);

            // No end is set after the last paragraph, so the painter keeps the position left by
            // its render.
            if (i != lines.length - 1) {
                renderer.setCurrentEnd(originY);
            }

            i++;
        }
    }

    public DrawingGroup toBox() {
        DrawingGroup state = new DrawingGroup();

        int i = 0;
        while (i < lines.length) {
            LineLayout layout = lines[i];
            // Each paragraph adds one subgroup holding its visible lines.
            state.add(layout.toSegmentBox());
            i++;
        }

        return state;
    }

    public void layout(ParagraphSource items,
                       PaintSource context) {
        this.items = items;
        this.context = context;
        renderer = context.getPainter();

        buildLines(this.items, renderer);
        layoutLines(renderer);
        // Finally aligns the laid-out lines by the item list's position.
        renderer.align(this.items.getPositionSource().getPosition());
    }
}
