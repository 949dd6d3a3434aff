package app.chart;

/**
 * Shape style whose base is constructed with the flag set to true.
 */
public class TaggedShapeStyle extends ShapeStyleBase
{
    public TaggedShapeStyle()
    {
        super(true);
    }
}
