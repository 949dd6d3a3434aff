package app.chart;

/**
 * A laid-out paragraph that can draw itself through a renderer.
 */
interface ParagraphBlock {
    Group getParagraph();

    void render(SegmentLayout renderer);
}
