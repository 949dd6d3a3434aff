package app.chart;

/**
 * Lays out and draws the text of a shape or a metafile record: its line breaker and its painter.
 */
interface PaintSource {
    LineBreakStrategy createState();

    SegmentLayout getPainter();
}
