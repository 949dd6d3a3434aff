/*
 * Renders a metafile's vector content by handing the metafile and the decoder context to a
 * GraphicsStateOperator, with options.isSecondaryZero() as its flag.
 */
package app.chart;

class TextBlockHandler extends MetafileDecoder
{
    public TextBlockHandler( Metafile metafile, FlagResourceProvider options )
    {
        super( metafile, options );
    }

    @Override
    protected DrawingGroup renderVector( RenderOptions2 options )
    {
        return new GraphicsStateOperator( this.getMetafile(), this.context ).render( options.isSecondaryZero() );
    }
}
