package app.chart;

/**
 * Calls the StyleBase constructor with true; nothing else is declared here.
 */
public class TaggedTextStyle extends StyleBase
{
    public TaggedTextStyle()
    {
        super(true);
    }
}
