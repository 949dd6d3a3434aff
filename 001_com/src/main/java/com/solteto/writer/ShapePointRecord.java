/*
 * Record holding a point as two package-visible ints, written and read as x then y, eight bytes in
 * all, with no checks.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ShapePointRecord extends EscherRecord {
   int pointX;
   int pointY;

   ShapePointRecord() {
      super(61463, 0);
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.pointX);
      writer.writeInt(this.pointY);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.pointX = reader.readInt();
      this.pointY = reader.readInt();
   }
}
