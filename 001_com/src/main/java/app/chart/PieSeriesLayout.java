/*
 * Lays out a pie whose chosen values are split off into a secondary chart beside it. process runs
 * the filter-based split, sizes the pie and secondary areas, and draws the main pie. It then draws
 * the split-off values as a second pie in mode 1 or as stacked boxes otherwise, and adds two
 * connector lines. Both pies start at half the main pie's last slice sweep, and the connectors use
 * that same half sweep. The holder passed in is cast to OfPieOptions, so it must be of that type.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class PieSeriesLayout extends PieSeriesRenderer {
   private OfPieOptions options4;

   public PieSeriesLayout(ChartSeriesHolder holder) {
      super(holder);
      this.options4 = (OfPieOptions)holder;
   }

   /**
    * Sums the values as a float, computes slice sweeps from angle 0, and returns half of the last
    * entry; a last slice of 60 gives 30. When any value was split off, that last slice holds the
    * combined item added by splitSeries.
    */
   private static double totalSweep(DataPoint[] values, FloatRect bounds) {
      float total = 0.0F;

      for(int i = 0; i < values.length; ++i) {
         total += values[i].getValue();
      }

      double[] angles = sliceAngles(0.0D, values, total, bounds);
      return angles[angles.length - 1] / 2.0D;
   }

   private static float sumValues(DataPoint[] values) {
      float total = 0.0F;

      for(DataPoint value : values) {
         total += value.getValue();
      }

      return total;
   }

   // Draws the two connector lines between the main pie and the secondary chart.
   private void layoutArcs(double halfSweep, FloatRect pieBounds, FloatRect barBounds, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      Point2 topStart;
      Point2 bottomStart;
      Point2 topEnd;
      Point2 bottomEnd;
      // Under 90 degrees, the connectors start at the two ends of the pie arc from -halfSweep
      // spanning twice halfSweep.
      if (halfSweep < 90.0D) {
         ArcGeometry arc = new ArcGeometry(pieBounds, -halfSweep, 2.0D * halfSweep);
         topStart = arc.startPoint();
         bottomStart = arc.endPoint();
         // In mode 1 the connectors end at tangent points on the secondary pie's circle; in box
         // mode they end at the box area's top-left and bottom-left corners.
         if (this.needsReverse()) {
            Point2[] tops = new Point2[]{null};
            Point2[] bottoms = new Point2[]{null};
            circleIntersections(barBounds, topStart, bottomStart, tops, bottoms);
            topEnd = tops[0];
            bottomEnd = bottoms[0];
         } else {
            topEnd = new Point2(barBounds.getLeft(), barBounds.getTop());
            bottomEnd = new Point2(barBounds.getLeft(), barBounds.getBottom());
         }
      } else if (this.needsReverse()) {
         FloatRect smaller = pieBounds.getHeight() > barBounds.getHeight() ? barBounds : pieBounds;
         FloatRect larger = pieBounds.getHeight() > barBounds.getHeight() ? pieBounds : barBounds;
         topStart = new Point2((smaller.getLeft() + smaller.getRight()) / 2.0F, smaller.getTop());
         bottomStart = new Point2((smaller.getLeft() + smaller.getRight()) / 2.0F, smaller.getBottom());
         Point2[] tops = new Point2[]{null};
         Point2[] bottoms = new Point2[]{null};
         circleIntersections(larger, topStart, bottomStart, tops, bottoms);
         topEnd = tops[0];
         bottomEnd = bottoms[0];
      } else {
         topStart = new Point2(barBounds.getLeft(), barBounds.getTop());
         bottomStart = new Point2(barBounds.getLeft(), barBounds.getBottom());
         Point2[] tops;
         Point2[] bottoms;
         if (pieBounds.getHeight() > barBounds.getHeight()) {
            tops = new Point2[]{null};
            bottoms = new Point2[]{null};
            circleIntersections(pieBounds, topStart, bottomStart, tops, bottoms);
            topEnd = tops[0];
            bottomEnd = bottoms[0];
         } else {
            topEnd = new Point2((pieBounds.getLeft() + pieBounds.getRight()) / 2.0F, pieBounds.getTop());
            bottomEnd = new Point2((pieBounds.getLeft() + pieBounds.getRight()) / 2.0F, pieBounds.getBottom());
         }
      }

      addConnector(topStart, topEnd, context);
      addConnector(bottomStart, bottomEnd, context);
   }

   /**
    * Gap and offset are percentages of the spacing-adjusted radius. Example, box mode with radius
    * 100, scale 50 and type2 20: the gap is 50, halved to 25. totalWidth is 20 + 200 + 50 = 270.
    * With width 540 and height 400 the fit is min(2, 400 / 100) = 2, so nothing shrinks. The pie
    * center x is 135 + 100 = 235; barWidth is 50, so the box center x is 405 - 50 = 355.
    */
   private void computeBarBounds(WallPlane layout, FloatRect[] leftBounds, FloatRect[] rightBounds) {
      float radius = adjustForSpacing(layout.getRadiusX());
      float gap = this.options4.getScale() / 100.0F * radius;
      float offset = this.options4.getType2() / 100.0F * radius;
      if (!this.needsReverse()) {
         gap /= 2.0F;
      }

      float totalWidth = offset + (radius * 2.0F + gap * 2.0F);
      float scale = layout.getBounds().getWidth() / totalWidth;
      // Only box mode also limits the fit by height, allowing four gaps to fill the bounds'
      // height.
      if (!this.needsReverse()) {
         scale = Math.min(scale, layout.getBounds().getHeight() / (4.0F * gap));
      }

      // Scaling only ever shrinks: the radius, the gap and the total width are reduced together,
      // so everything fits the bounds' width.
      if (scale < 1.0F) {
         totalWidth *= scale;
         gap *= scale;
         radius *= scale;
      }

      Point2 origin = layout.getCenter();
      float barWidth;
      // In mode 1 the secondary bounds get the gap for both extents, like the pie's radius twice;
      // in box mode the first extent is twice the gap.
      if (this.needsReverse()) {
         barWidth = gap;
      } else {
         barWidth = gap * 2.0F;
      }

      Point2 pieCenter = new Point2((layout.getBounds().getWidth() - totalWidth) / 2.0F + radius, origin.getY());
      Point2 barCenter = new Point2((totalWidth + layout.getBounds().getWidth()) / 2.0F - barWidth, origin.getY());
      leftBounds[0] = boundsAround(pieCenter, radius, radius);
      rightBounds[0] = boundsAround(barCenter, barWidth, gap);
   }

   // Finds the tangent points on the circle inscribed in the given bounds as seen from p1 and p2.
   private static void circleIntersections(FloatRect circle, Point2 p1, Point2 p2, Point2[] out1, Point2[] out2) {
      Point2 center = new Point2((circle.getLeft() + circle.getRight()) / 2.0F, (circle.getTop() + circle.getBottom()) / 2.0F);
      // Tangent length from p1 by Pythagoras, using half the bounds' width as the radius: a
      // distance of 5 and a radius of 3 give 4. The same length is reused for p2.
      double tangentLength = Math.sqrt(Math.pow(Math.sqrt(Math.pow(p1.getX() - center.getX(), 2.0D) + Math.pow(p1.getY() - center.getY(), 2.0D)), 2.0D) - Math.pow(circle.getWidth() / 2.0F, 2.0D));
      // Circles of tangent length around each point meet the circle at its tangent points. The
      // upper hit (smaller y) is kept for p1 and the lower hit (larger y) for p2.
      Point2[] startHits = circleLineIntersections(p1, tangentLength, center, circle.getWidth() / 2.0F);
      Point2[] endHits = circleLineIntersections(p2, tangentLength, center, circle.getWidth() / 2.0F);
      out1[0] = startHits[0].getY() < startHits[1].getY() ? startHits[0] : startHits[1];
      out2[0] = endHits[0].getY() > endHits[1].getY() ? endHits[0] : endHits[1];
   }

   /**
    * Builds a line shape between the two points and styles it with the options' style and the
    * painter's title factory. It is then added to the current drawing state.
    */
   private void addConnector(Point2 from, Point2 to, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      AffineTransform shape = AffineTransform.fromPoints(from, to);
      ChartHelper.renderInto(shape, this.options4.getStyle(), null, context.getPainter().getTitleFactory(), 0);
      context.currentState().add((ChartElement)shape);
   }

   /**
    * Sweeps come from sliceAngles starting at startAngle, and angle accumulates them, so each
    * slice starts where the previous one ended. Each slice gets offset bounds from labelOffset,
    * using its label style's order, and a data label. It gets a shadow span only when its sweep is
    * nonzero.
    */
   private void layoutSeries(DataPoint[] values, FloatRect bounds, double startAngle, WallPlane layout, ArcShadowBuilder shadows, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      float radius = bounds.getWidth() / 2.0F;
      float total = 0.0F;

      int i;
      for(i = 0; i < values.length; ++i) {
         total += values[i].getValue();
      }

      double[] angles = sliceAngles(startAngle, values, total, bounds);
      double angle = startAngle;

      for(i = 0; i < angles.length; ++i) {
         int index = values[i].getIndex();
         SlotStyle style = this.buildNodes().getSeriesLabels().get(index);
         FloatRect sliceBounds = labelOffset(angle, angles[i], radius, radius, style.getOrder(), layout).transformRectangle(bounds);
         if (!MathUtil.isZero(angles[i])) {
            shadows.drawSpan(angle, angles[i], sliceBounds, FloatRect.EMPTY, index);
         }

         DataLabel label = DataLabel.createForSlice(index, this.buildNodes(), this.options4, context, sliceBounds, bounds, angle, angles[i]);
         this.addListener(label);
         angle += angles[i];
      }

   }

   // Stacks the values as boxes whose heights are proportional to their share.
   private void layoutProportional(DataPoint[] values, FloatRect bounds, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      float total = 0.0F;

      int i;
      for(i = 0; i < values.length; ++i) {
         total += values[i].getValue();
      }

      float[] heights = new float[values.length];
      // A zero total gives a zero scale, so every box has zero height. Otherwise the heights add up to the bounds height:
      // values 5 and 3 in a height of 80 give 50 and 30.
      float scale = total == 0.0F ? 0.0F : bounds.getHeight() / total;

      for(i = 0; i < values.length; ++i) {
         heights[i] = values[i].getValue() * scale;
      }

      float top = bounds.getTop();

      for(int j = 0; j < heights.length; ++j) {
         int index = values[j].getIndex();
         SlotStyle style = this.buildNodes().getSeriesLabels().get(index);
         // Boxes stack downward in value order from the running top: heights 50 and 30 from top 10
         // cover 10 to 60 and 60 to 90.
         AffineTransform shape = AffineTransform.fromRect(FloatRect.fromBounds(bounds.getLeft(), heights[j] + top, bounds.getRight(), top));
         ChartHelper.renderIntoBox(shape, style, context.getPainter().getMarkerFactory(), index);
         context.currentState().add((ChartElement)shape);
         top += heights[j];
      }

   }

   // Splits the values into the main pie and the secondary chart; the main pie gets one extra slice for the split-off values.
   private void splitSeries(DataPoint[] values, DataPoint[][] mainOut, DataPoint[][] otherOut) {
      float total = sumValues(values);
      int matched = 0;

      int i;
      for(i = 0; i < values.length; ++i) {
         if (this.passesFilter(values, i, total)) {
            ++matched;
         }
      }

      // With no match, the main pie keeps every value and the secondary chart gets one
      // placeholder. Otherwise the main array has one spare last slot for the combined item.
      if (matched == 0) {
         mainOut[0] = new DataPoint[values.length];
         otherOut[0] = new DataPoint[1];
      } else {
         mainOut[0] = new DataPoint[values.length - matched + 1];
         otherOut[0] = new DataPoint[matched];
      }

      i = 0;
      int mainCount = 0;

      // The filter is evaluated a second time here, in the same order as the count, so matched
      // values fill the secondary array and the rest fill the main array in input order.
      for(int k = 0; k < values.length; ++k) {
         if (this.passesFilter(values, k, total)) {
            otherOut[0][i] = values[k];
            ++i;
         } else {
            mainOut[0][mainCount] = values[k];
            ++mainCount;
         }
      }

      if (matched == 0) {
         // The placeholder carries a value of 0, so the secondary chart still has one entry.
         otherOut[0][0] = new LabeledValueItem(values.length, 0.0D, null);
      } else {
         int last = mainOut[0].length - 1;
         // The last main slot receives the float sum of the split-off values; if 5 and 3 match
         // among 50, 30, 5 and 3, the main values become 50, 30 and 8.
         mainOut[0][last] = new LabeledValueItem(values.length, sumValues(otherOut[0]), null);
      }

   }

   /**
    * Decides whether a value goes to the secondary chart, based on the options' count mode.
    */
   private boolean passesFilter(DataPoint[] values, int index, float total) {
      boolean result = true;
      switch(this.options4.getCount()) {
      // Mode 1: the value's index must be listed in the options' series indexes.
      case 1:
         result = Strings.contains(this.options4.getSeriesIndexes(), values[index].getIndex());
         break;
      // Mode 2: the value's share of the total, in percent, must be below the threshold. A zero
      // total yields NaN or infinity, so no value passes.
      case 2:
         if (!(values[index].getValue() / total * 100.0F < this.options4.getThreshold())) {
            result = false;
         }
         break;
      // Mode 4: the raw value must be below the threshold.
      case 4:
         if (!(values[index].getValue() < this.options4.getThreshold())) {
            result = false;
         }
         break;
      default:
         // A NaN threshold is replaced by 2 in the options themselves, so later reads see 2.
         if (Double.isNaN(this.options4.getThreshold())) {
            this.options4.setThreshold(2.0D);
         }

         // The last (int) threshold positions pass: with 5 values and a threshold of 2, indexes 3
         // and 4 are split off.
         if (index < values.length - (int)this.options4.getThreshold()) {
            result = false;
         }
      }

      return result;
   }

   // Intersection points of the circle around p0 with radius r0 and the circle around p1 with radius r1.
   private static Point2[] circleLineIntersections(Point2 p0, double r0, Point2 p1, double r1) {
      double dx = p1.getX() - p0.getX();
      double dy = p1.getY() - p0.getY();
      double distance = Math.sqrt(dy * dy + dx * dx);
      // Circles too far apart, or one lying inside the other, share no point and give an empty
      // array.
      if (distance > r0 + r1) {
         return new Point2[0];
      } else if (distance < Math.abs(r0 - r1)) {
         return new Point2[0];
      } else {
         // along is the distance from p0 to the chord's foot, and height is half the chord. For p0
         // = (0, 0) with r0 = 4 and p1 = (5, 0) with r1 = 3: along = (16 - 9 + 25) / 10 = 3.2 and
         // height = 2.4, giving hits (3.2, 2.4) and (3.2, -2.4).
         double along = (r0 * r0 - r1 * r1 + distance * distance) / (2.0D * distance);
         double baseX = p0.getX() + dx * along / distance;
         double baseY = p0.getY() + dy * along / distance;
         double height = Math.sqrt(r0 * r0 - along * along);
         double offsetX = -dy * (height / distance);
         double offsetY = height / distance * dx;
         return new Point2[]{new Point2((float)(baseX + offsetX), (float)(baseY + offsetY)), new Point2((float)(baseX - offsetX), (float)(baseY - offsetY))};
      }
   }

   /**
    * Mode 1 selects a secondary pie; any other mode draws stacked boxes.
    */
   private boolean needsReverse() {
      return this.options4.getMode() == 1;
   }

   @Override
   void process(DataProvider provider, RenderContext context) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
      DataPoint[] values = this.buildNodes().getValues().getItems();
      DataPoint[][] mainOut = new DataPoint[][]{null};
      DataPoint[][] otherOut = new DataPoint[][]{null};
      this.splitSeries(values, mainOut, otherOut);
      DataPoint[] mainValues = mainOut[0];
      DataPoint[] otherValues = otherOut[0];
      WallPlane layout = (WallPlane)provider;
      FloatRect[] leftBounds = new FloatRect[]{null};
      FloatRect[] rightBounds = new FloatRect[]{null};
      this.computeBarBounds(layout, leftBounds, rightBounds);
      FloatRect pieBounds = leftBounds[0];
      FloatRect barBounds = rightBounds[0];
      ArcShadowBuilder shadows = new ArcShadowBuilder(this.buildNodes(), context);
      double halfSweep = totalSweep(mainValues, pieBounds);
      this.layoutSeries(mainValues, pieBounds, halfSweep, layout, shadows, context);
      if (this.needsReverse()) {
         this.layoutSeries(otherValues, barBounds, halfSweep, layout, shadows, context);
      } else {
         this.layoutProportional(otherValues, barBounds, context);
      }

      this.layoutArcs(halfSweep, pieBounds, barBounds, context);
   }
}
