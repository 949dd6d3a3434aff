package app.chart;

class DrawingDecoder extends MetafileDecoder {
   public DrawingDecoder(Metafile metafile, Options options) {
      super(metafile, options);
   }

   @Override
   protected GraphicsState2 renderVector(RenderOptions2 renderOptions) {
      // Vector output comes from a TextShowOperator over this metafile and context, given the
      // options' isSecondaryZero flag.
      return (new TextShowOperator(this.getMetafile(), this.context)).render(renderOptions.isSecondaryZero());
   }
}
