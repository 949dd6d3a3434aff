/*
 * Shifts a color's HSL lightness by adding the spec's length value to the current lightness,
 * keeping the original alpha channel.
 */
package app.chart;

class AdditiveOffsetTransform extends AbstractLengthSpec {
   @Override
   public ArgbColor apply(ArgbColor color) {
      HslColor hsl = new HslColor(color);
      hsl.setLightness(hsl.getLightness() + this.getLength().getValue());
      return new ArgbColor(color.getAlpha(), hsl.toRgb());
   }

   @Override
   protected AbstractLengthSpec createInstance() {
      return new AdditiveOffsetTransform();
   }
}
