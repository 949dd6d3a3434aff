package app.chart;

/**
 * Calls the StyleBase constructor with false and declares no other members.
 */
public class PlainTextStyle extends StyleBase
{
    public PlainTextStyle()
    {
        super(false);
    }
}
