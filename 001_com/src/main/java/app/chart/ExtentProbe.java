package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * Finds how far a drawing reaches from the origin in any direction, the largest absolute value
 * among the edges of its bounds.
 */
class ExtentProbe
{
    private float maxExtent;

    void measure(ChartElement element) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        FloatRect bounds = new ShapeMeasurer().evaluate(element);
        this.maxExtent = Math.max(Math.max(Math.abs(bounds.getLeft()), Math.abs(bounds.getTop())),
                Math.max(Math.abs(bounds.getRight()), Math.abs(bounds.getBottom())));
    }

    float getMaxExtent()
    {
        return this.maxExtent;
    }
}
