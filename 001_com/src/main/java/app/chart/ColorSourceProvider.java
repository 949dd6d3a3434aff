/*
 * Supplies a solid fill whose color comes from a ColorResolver, which defaults to a HexColorFilter
 * when none was set. Rendering resolves that color against the context's settings and color
 * function, then wraps it in a SolidColorBrush.
 */
package app.chart;

class ColorSourceProvider extends Fill
{
    private ColorResolver source;

    public ColorSourceProvider()
    {
    }

    public ColorSourceProvider(ColorResolver source)
    {
        this.source = source;
    }

    @Override
    public Brush render(RenderContext2 context)
    {
        ArgbColor color = this.computeColor(context);
        return new SolidColorBrush(color);
    }

    @Override
    public ArgbColor computeColor(RenderContext2 context)
    {
        return this.getSource().resolve(context.getSettings(), context.getColorFunction());
    }

    @Override
    public void applyTo(ColorResolver resolver)
    {
        this.getSource().attach(resolver);
    }

    /**
     * Never returns null. A missing source is replaced by the default and kept, so later calls
     * share it.
     */
    public ColorResolver getSource()
    {
        if (this.source == null)
        {
            this.source = new HexColorFilter();
        }

        return this.source;
    }

    @Override
    public Fill unwrap()
    {
        ColorSourceProvider copy = new ColorSourceProvider();
        copy.setSource2(this.getSource().copy());
        return copy;
    }

    public void setSource2(ColorResolver source)
    {
        this.source = source;
    }
}
