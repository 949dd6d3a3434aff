package app.chart;

class DrawingDecoder extends MetafileDecoder {
   public DrawingDecoder(Metafile metafile, FlagResourceProvider options) {
      super(metafile, options);
   }

   @Override
   protected DrawingGroup renderVector(RenderOptions2 renderOptions) {
      // Vector output comes from a TextStateOperator over this metafile and context, given the
      // options' isSecondaryZero flag.
      return (new TextStateOperator(this.getMetafile(), this.context)).render(renderOptions.isSecondaryZero());
   }
}
