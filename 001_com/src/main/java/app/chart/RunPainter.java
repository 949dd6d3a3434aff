package app.chart;

/**
 * Lays out and draws the text of a shape onto a canvas.
 */
interface RunPainter
{
    double getHeight();

    void setMaxWidth(double width);

    void setMinWidth(double width);

    void setAlignment(int alignment);

    void draw(LineItem canvas, Evaluator evaluator, double leftInset, double rightInset, int slot);
}
