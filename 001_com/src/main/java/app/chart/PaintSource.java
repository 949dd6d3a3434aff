package app.chart;

/**
 * Lays out and draws the text of a chart shape: its line breaking state and its series painter.
 */
interface PaintSource {
    LineBreakStrategy createState();

    SegmentLayout getPainter();
}
