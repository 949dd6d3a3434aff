package app.chart;

/**
 * Calls the StyleBase constructor with false; nothing else is declared here.
 */
public class PlainShapeStyle extends StyleBase
{
    public PlainShapeStyle()
    {
        super(false);
    }
}
