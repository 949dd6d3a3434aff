/*
 * Per-build state for shapes: the owning drawing context, a layout size that stays null until set,
 * and a transform stack created with the object. getSize, getDepth and getOffset read the
 * rotation, x-scale and y-scale of the stack's current entry.
 */
package app.chart;

class ShapeBuildContext {
   private FloatSize layout;
   private DrawingContext owner;
   private TransformStack values;

   public ShapeBuildContext(DrawingContext owner) {
      this.owner = owner;
      this.values = new TransformStack();
   }

   public DrawingContext getOwner() {
      return this.owner;
   }

   public void setLayout(FloatSize layout) {
      this.layout = layout;
   }

   public TransformStack getValues() {
      return this.values;
   }

   public double getSize() {
      return this.getValues().current().getRotation();
   }

   public double getDepth() {
      return this.getValues().current().getScaleX();
   }

   public double getOffset() {
      return this.getValues().current().getScaleY();
   }

   public FloatSize getLayout() {
      return this.layout;
   }
}
