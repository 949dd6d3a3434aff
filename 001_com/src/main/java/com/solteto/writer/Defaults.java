/*
 * Record holding four ints and a list of FileIdCluster entries. The count written second is the
 * list size plus one, and read subtracts one again, so the list round-trips.
 * DrawingAggregate.updateDrawingGroup clears and refills the list and sets spidMax, fidclCount and
 * drawingCount before the record is written.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.StringBuilderUtil;
import java.io.IOException;
import java.util.ArrayList;

class Defaults extends EscherRecord {
   private int spidMax;
   private int fidclCount;
   private int drawingCount;
   /**
    * Returned by reference from getShapeEntries, so callers clear and fill it in place.
    */
   private ArrayList shapeEntries = new ArrayList();

   Defaults() {
      super(61446, 0);
   }

   int getDrawingCount() {
      return this.drawingCount;
   }

   void setSpidMax(int spidMax) {
      this.spidMax = spidMax;
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.spidMax);
      // For example, three clusters are written as 4.
      writer.writeInt(this.shapeEntries.size() + 1);
      writer.writeInt(this.fidclCount);
      writer.writeInt(this.drawingCount);

      for(int i = 0; i < this.shapeEntries.size(); ++i) {
         FileIdCluster entry = (FileIdCluster)this.shapeEntries.get(i);
         entry.write(writer);
      }

   }

   @Override
   protected void read(BinaryReader reader) {
      this.spidMax = reader.readInt();
      int shapeCount = reader.readInt();
      // A stored 1 gives no clusters, and a stored 0 gives -1, so the loop reads none.
      --shapeCount;
      this.fidclCount = reader.readInt();
      this.drawingCount = reader.readInt();

      for(int i = 0; i < shapeCount; ++i) {
         ListUtils.add(this.shapeEntries, new FileIdCluster(reader));
      }

   }

   ArrayList getShapeEntries() {
      return this.shapeEntries;
   }

   void setFidclCount(int fidclCount) {
      this.fidclCount = fidclCount;
   }

   void setDrawingCount(int drawingCount) {
      this.drawingCount = drawingCount;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      StringBuilderUtil.appendFormat(sb, "{0}\n", new Object[]{super.toString()});
      // Shows spidMax in hex and the actual list size, not the stored count.
      StringBuilderUtil.appendFormat(sb, "SpidMax:{0:X}, FidclCount:{1}, ShapeCount:{2}, DrawingCount:{3}\n", new Object[]{this.spidMax, this.shapeEntries.size(), this.fidclCount, this.drawingCount});

      for(int i = 0; i < this.shapeEntries.size(); ++i) {
         StringBuilderUtil.appendFormat(sb, "{0}\n", new Object[]{this.shapeEntries.get(i).toString()});
      }

      return sb.toString();
   }
}
