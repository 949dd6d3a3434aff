package app.chart;

/**
 * A drawn node that carries its own transform and clip: the renderers push both before drawing it
 * and pop them afterwards.
 */
public interface Visual
{
    AffineMatrix getTransform();

    /** The element whose bounds limit the node, or null. */
    ChartElement getShape();

    /** The clip path traced before drawing, or null. */
    AffineTransform getClip();

    /** The clip rectangle element, or null. */
    AffineTransform getClipping();

    /** The clip path handed to the resource cache, or null. */
    AffineTransform getPath();
}
