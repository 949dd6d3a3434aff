/*
 * Typed accessors over the inherited property store for an of-pie chart, each reading one numbered
 * property and casting it. A missing value or a value of another type therefore fails at the cast
 * or unboxing. setThreshold writes property 29 back into the same store.
 */
package app.chart;

class OfPieOptions extends PieOptions {
   void setThreshold(double threshold) {
      this.getProperties().setValue(29, threshold);
   }

   @Override
   int getHelper() {
      return 0;
   }

   @Override
   int getType() {
      return 12;
   }

   int getMode() {
      return (Integer)this.getProperties().getValue(27);
   }

   int getType2() {
      return (Integer)this.getProperties().getValue(10);
   }

   int getCount() {
      return (Integer)this.getProperties().getValue(30);
   }

   double getThreshold() {
      return (Double)this.getProperties().getValue(29);
   }

   int[] getSeriesIndexes() {
      return (int[])this.getProperties().getValue(26);
   }

   int getScale() {
      return (Integer)this.getProperties().getValue(28);
   }

   ChartRelations getStyle() {
      return (ChartRelations)this.getProperties().getValue(8);
   }
}
