/*
 * Picture effect that builds a brightness/contrast color matrix from two scaled offsets. transform
 * recolors a single solid brush with it, and applyTo appends it to a pipeline's filters. Both
 * offsets exist from construction.
 */
package app.chart;

class OffsetAnchor extends BaseEffect implements PictureEffect {
   private ScaledLength startOffset = new ScaledLength();
   private ScaledLength endOffset = new ScaledLength();

   public OffsetAnchor(TextSource source) {
      super(source);
   }

   // Offsets are stored in the range -1..1 and mapped to 0..1.
   private ColorTransformMatrix computeCenter() {
      // The end offset is the first argument and the start offset the second; an end offset of 0
      // maps to 0.5, and a start offset of -1 maps to 0.
      return ColorMatrices.brightnessContrast(((float)this.getEndOffset().getValue() + 1.0F) / 2.0F, ((float)this.getStartOffset().getValue() + 1.0F) / 2.0F);
   }

   @Override
   public int kind() {
      return 5;
   }

   @Override
   protected SolidColorBrush transform(SolidColorBrush brush, ColorScheme canvas) {
      return new SolidColorBrush(ColorTransformMatrix.transformColor(brush.getColor(), this.computeCenter()));
   }

   @Override
   public void applyTo(Pipeline pipeline, int index, ColorScheme canvas) {
      pipeline.getFilters().concatColorMatrix(this.computeCenter());
   }

   public void setStartOffset(ScaledLength startOffset) {
      this.startOffset = startOffset;
   }

   public ScaledLength getStartOffset() {
      return this.startOffset;
   }

   public void setEndOffset(ScaledLength endOffset) {
      this.endOffset = endOffset;
   }

   public ScaledLength getEndOffset() {
      return this.endOffset;
   }
}
