package app.chart;

/**
 * Calls the StyleBase constructor with false and declares no other members.
 */
public class PlainPathStyle extends StyleBase
{
    public PlainPathStyle()
    {
        super(false);
    }
}
