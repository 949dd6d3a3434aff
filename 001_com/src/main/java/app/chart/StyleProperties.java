/*
 * Holds the four style references read for a shape, each created empty on first access if none was
 * set. It turns them into a fill or a line format for a render context.
 */
package app.chart;

public class StyleProperties
{
    private Offset lineStyle;
    private ThemeColorRef fillStyle;
    private Offset fontStyle;
    /**
     * Getters never return null; a null passed to a setter is replaced with a new default on the
     * next get.
     */
    private IndexedStage colorRef;

    public Offset getLineStyle()
    {
        if (this.lineStyle == null)
        {
            this.lineStyle = new Offset();
        }

        return this.lineStyle;
    }

    public void setFontStyle(Offset fontStyle)
    {
        this.fontStyle = fontStyle;
    }

    public void setFillStyle(ThemeColorRef fillStyle)
    {
        this.fillStyle = fillStyle;
    }

    public void setColorRef(IndexedStage colorRef)
    {
        this.colorRef = colorRef;
    }

    public ThemeColorRef getFillStyle()
    {
        if (this.fillStyle == null)
        {
            this.fillStyle = new ThemeColorRef();
        }

        return this.fillStyle;
    }

    public void setLineStyle(Offset lineStyle)
    {
        this.lineStyle = lineStyle;
    }

    public Offset getFontStyle()
    {
        if (this.fontStyle == null)
        {
            this.fontStyle = new Offset();
        }

        return this.fontStyle;
    }

    public IndexedStage getColorRef()
    {
        if (this.colorRef == null)
        {
            this.colorRef = new IndexedStage();
        }

        return this.colorRef;
    }

    LineFormat resolveColor(RenderContext2 context)
    {
        // Because getColorRef creates a default, this works even when the style had no such
        // reference.
        return this.getColorRef().createEntry(context);
    }

    Fill resolveFill(RenderContext2 context)
    {
        return this.getFillStyle().resolve(context);
    }
}
