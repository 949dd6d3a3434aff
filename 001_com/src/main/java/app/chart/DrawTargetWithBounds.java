package app.chart;

class DrawTargetWithBounds implements PathSegment {
   private ValuePair target;

   public DrawTargetWithBounds() {
   }

   @Override
   public void draw(Geometry sink, GroupElement group) {
      // The current point is read before it is set, so the segment runs from the previous point to the
      // new point.
      Point2 point = sink.computeAnchor(this.target);
      group.addLine(sink.getBounds(), point);
      sink.setBounds(point);
   }

   void setTarget(ValuePair target) {
      this.target = target;
   }
}
