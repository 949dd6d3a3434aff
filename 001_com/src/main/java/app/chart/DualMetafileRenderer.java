/*
 * Renders a metafile that holds both EMF+ and EMF records. When the primary option is basic, the
 * first renderer runs, and its result is returned unless the context's enabled flag is set and the
 * primary type is zero. In that case the code logs a fallback warning, or, when the primary option
 * is not basic, it goes straight on. It then disables the context and draws with the second
 * renderer.
 */
package app.chart;

class DualMetafileRenderer extends MetafileDecoder
{
    public DualMetafileRenderer(Metafile metafile, FlagResourceProvider provider)
    {
        super(metafile, provider);
    }

    private void createVectorRecord()
    {
        context.getLogger().log(2, 3,
                "EMF+ part of EMF+ dual metafile cannot be correctly rendered. Fallback to EMF part rendering will be performed.");
    }

    @Override
    protected DrawingGroup renderVector(RenderOptions2 options)
    {
        DrawingGroup result;

        if (options.isPrimaryBasic())
        {
            result = new TextStateOperator(
                    getMetafile(), context).render((options.isPrimaryZero() || options.isSecondaryZero()));

            if (context.getEnabled() && options.isPrimaryZero())
            {
                createVectorRecord();
            }
            else
            {
                return result;
            }
        }

        context.setEnabled(false);

        result = new GraphicsStateOperator(getMetafile(), context)
                .render(options.isSecondaryZero());

        return result;
    }
}
