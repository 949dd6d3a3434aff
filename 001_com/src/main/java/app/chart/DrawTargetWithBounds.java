package app.chart;

class DrawTargetWithBounds implements Drawable {
   private ValuePair target;

   public DrawTargetWithBounds() {
   }

   @Override
   public void draw(DrawSink sink, GroupElement group) {
      // currentPoint is read before addPoint, so the segment runs from the previous point to the
      // new point.
      Point2 point = sink.resolve(this.target);
      group.addTo(sink.currentPoint(), point);
      sink.addPoint(point);
   }

   void setTarget(ValuePair target) {
      this.target = target;
   }
}
