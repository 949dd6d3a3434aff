/*
 * Fill that draws nothing: its color is always transparent, applyTo ignores the resolver, and
 * unwrap returns a new empty fill.
 */
package app.chart;

public class EmptyShapeFactory extends Fill {
   @Override
   public Fill unwrap() {
      return new EmptyShapeFactory();
   }

   @Override
   public void applyTo(ColorResolver resolver) {
   }

   @Override
   public ArgbColor computeColor(RenderContext2 context) {
      return ArgbColor.TRANSPARENT;
   }
}
