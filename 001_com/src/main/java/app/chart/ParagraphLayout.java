package app.chart;

import java.util.ArrayList;

class ParagraphLayout {
    private ItemList2 items;
    private LayoutContext context;
    private LineLayout[] lines;
    private Renderer renderer;

    /**
     * One LineLayout per paragraph, each broken at the renderer's width.
     */
    private void buildLines(ItemList2 itemcontainers, Renderer renderer) {
        ArrayList paragraphs = itemcontainers.getItems();

        lines = new LineLayout[paragraphs.size()];

        int i = 0;
        while (i < paragraphs.size()) {
            Group paragraph = (Group) (paragraphs.get(i));
            LineLayout layout = new LineLayout(paragraph, context);
            layout.layout(renderer.getWidth());
            lines[i] = layout;

            i++;
        }
    }

    private void layoutLines(Renderer renderer) {
        int i = 0;

        while (i < lines.length) {
            ParagraphBlock line = lines[i];
            Group paragraph = line.getParagraph();
            double originX = paragraph.getLayout().getLeftEvaluator().measure(
                    paragraph);
            double originY = paragraph.getLayout().getRightEvaluator()
                    .measure(paragraph);

            // Move before every paragraph but the first and back after every paragraph but the
            // last, so n paragraphs make n-1 of each.
            if (i != 0) {
                renderer.moveBy(originX);
            }

            line.render(renderer);

            if (i != lines.length - 1) {
                renderer.moveBack(originY);
            }

            i++;
        }
    }

    /**
     * Needs layout to have run first; before that lines is null.
     */
    public GraphicsState2 toBox() {
        GraphicsState2 state = new GraphicsState2();

        int i = 0;
        while (i < lines.length) {
            LineLayout layout = lines[i];
            state.add(layout.toSegmentBox());
            i++;
        }

        return state;
    }

    public void layout(ItemList2 items,
                       LayoutContext context) {
        this.items = items;
        this.context = context;
        renderer = context.getRenderer();

        // Lines must exist before they are rendered.
        buildLines(this.items, renderer);
        layoutLines(renderer);
        // Finally moves by the item list's extent.
        renderer.moveBy(this.items.getPositionSource().getExtent());
    }
}
