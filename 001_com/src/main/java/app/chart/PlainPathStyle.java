package app.chart;

/**
 * Shape style whose base is constructed with the flag set to false.
 */
public class PlainPathStyle extends ShapeStyleBase
{
    public PlainPathStyle()
    {
        super(false);
    }
}
