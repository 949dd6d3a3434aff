package app.chart;

/**
 * Records the resolved target point without adding anything to the group.
 */
class DrawTarget implements Drawable {
   private ValuePair target;

   public DrawTarget() {
   }

   @Override
   public void draw(DrawSink sink, GroupElement group) {
      sink.addPoint(sink.resolve(this.target));
   }

   void setTarget(ValuePair target) {
      this.target = target;
   }
}
