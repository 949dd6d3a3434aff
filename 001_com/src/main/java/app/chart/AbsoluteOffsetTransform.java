package app.chart;

/**
 * Replaces lightness with the length value while keeping alpha unchanged.
 */
class AbsoluteOffsetTransform extends AbstractLengthSpec {
   @Override
   public Color2 apply(Color2 color) {
      HslColor hsl = new HslColor(color);
      hsl.setLightness(this.getLength().getValue());
      return new Color2(color.getAlpha(), hsl.toRgb());
   }

   @Override
   protected AbstractLengthSpec createInstance() {
      return new AbsoluteOffsetTransform();
   }
}
