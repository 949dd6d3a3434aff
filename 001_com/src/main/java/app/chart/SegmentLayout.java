package app.chart;

/**
 * Places the laid-out lines of paragraphs into a text area: the width lines may take, the space
 * before and after a paragraph, the vertical alignment, and the placing of one line.
 */
interface SegmentLayout {
    void setCurrentStart(double offset);

    void setCurrentEnd(double offset);

    double getStart();

    void align(int value);

    void draw(LineItem line, Evaluator evaluator, double leftInset, double rightInset, int alignment);
}
