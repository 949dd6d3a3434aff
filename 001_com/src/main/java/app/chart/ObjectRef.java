package app.chart;

/**
 * The area an artifact covers on the page.
 */
public class ObjectRef
{
    private FloatRect bounds;

    public ObjectRef(FloatRect bounds)
    {
        this.bounds = bounds;
    }

    public FloatRect getBounds()
    {
        return bounds;
    }

    public boolean isEmpty()
    {
        return bounds == null || bounds.isEmpty();
    }
}
