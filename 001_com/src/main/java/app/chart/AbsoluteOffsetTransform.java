/*
 * Sets a color's HSL lightness to the spec's length value, replacing the old lightness and keeping
 * the original alpha.
 */
package app.chart;

class AbsoluteOffsetTransform extends AbstractLengthSpec {
   @Override
   public ArgbColor apply(ArgbColor color) {
      HslColor hsl = new HslColor(color);
      hsl.setLightness(this.getLength().getValue());
      return new ArgbColor(color.getAlpha(), hsl.toRgb());
   }

   @Override
   protected AbstractLengthSpec createInstance() {
      return new AbsoluteOffsetTransform();
   }
}
