/*
 * Path segment that computes the anchor for its target and makes it the sink's current point
 * without adding any line.
 */
package app.chart;

class DrawTarget implements PathSegment {
   private ValuePair target;

   public DrawTarget() {
   }

   @Override
   public void draw(Geometry sink, GroupElement group) {
      sink.setBounds(sink.computeAnchor(this.target));
   }

   void setTarget(ValuePair target) {
      this.target = target;
   }
}
