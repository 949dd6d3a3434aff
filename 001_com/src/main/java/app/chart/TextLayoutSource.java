package app.chart;

/**
 * Gives the line breaker and the painter for the text of a shape.
 */
interface TextLayoutSource
{
    LineBreaker createLineBreaker();

    RunPainter getPainter();
}
