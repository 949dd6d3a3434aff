/*
 * Multiplies a color's HSL lightness by the spec's length value, keeping hue, saturation and the
 * original alpha channel.
 */
package app.chart;

class ScalingTransform extends AbstractLengthSpec {
   @Override
   public ArgbColor apply(ArgbColor color) {
      HslColor hsl = new HslColor(color);
      hsl.setLightness(hsl.getLightness() * this.getLength().getValue());
      return new ArgbColor(color.getAlpha(), hsl.toRgb());
   }

   @Override
   protected AbstractLengthSpec createInstance() {
      return new ScalingTransform();
   }
}
