package app.chart;

/**
 * A font registered with an appearance context under the resource name that content streams use.
 */
public class FontEntry
{
    private final FontFile font;
    private final String resourceName;

    FontEntry(FontFile font, String resourceName)
    {
        this.font = font;
        this.resourceName = resourceName;
    }

    public FontFile getFont()
    {
        return this.font;
    }

    public String getResourceName()
    {
        return this.resourceName;
    }
}
