package app.chart;

/**
 * Multiplies lightness by the length value while keeping alpha unchanged.
 */
class ScalingTransform extends AbstractLengthSpec {
   @Override
   public Color2 apply(Color2 color) {
      HslColor hsl = new HslColor(color);
      hsl.setLightness(hsl.getLightness() * this.getLength().getValue());
      return new Color2(color.getAlpha(), hsl.toRgb());
   }

   @Override
   protected AbstractLengthSpec createInstance() {
      return new ScalingTransform();
   }
}
