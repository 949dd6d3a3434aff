/*
 * Holds a drawing's shape count and last shape id as two ints in its body, read and written in
 * that order, while a second count lives in the header's instance field.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.StringBuilderUtil;
import java.io.IOException;

class EscherDgRecord extends EscherRecord {
   private int shapeCount;
   private int lastSpid;

   EscherDgRecord() {
      super(61448, 0);
   }

   /**
    * This count is the header instance, apart from the body field that read and write use, so
    * setting one leaves the other unchanged.
    */
   int getShapeCount() {
      return this.getHeader().getInstance();
   }

   void setShapeCount(int shapeCount) {
      this.getHeader().setInstance(shapeCount);
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.shapeCount);
      writer.writeInt(this.lastSpid);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.shapeCount = reader.readInt();
      this.lastSpid = reader.readInt();
   }

   int getShapeCountValue() {
      return this.shapeCount;
   }

   void setShapeCountValue(int shapeCount) {
      this.shapeCount = shapeCount;
   }

   int getLastSpid() {
      return this.lastSpid;
   }

   void setLastSpid(int lastSpid) {
      this.lastSpid = lastSpid;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      StringBuilderUtil.appendFormat(sb, "{0}\n", new Object[]{super.toString()});
      // The last shape id prints in hexadecimal.
      StringBuilderUtil.appendFormat(sb, "ShapeCount:{0}, SpidLast:{1:X}\n", new Object[]{this.shapeCount, this.lastSpid});
      return sb.toString();
   }
}
