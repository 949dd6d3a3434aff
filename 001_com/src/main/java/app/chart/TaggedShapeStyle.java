package app.chart;

/**
 * Calls the StyleBase constructor with true and declares no other members.
 */
public class TaggedShapeStyle extends StyleBase
{
    public TaggedShapeStyle()
    {
        super(true);
    }
}
