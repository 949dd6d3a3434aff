/*
 * Record whose body is one int shape id, set by callers or by read and written back unchanged as
 * four bytes, with no range check.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ShapeIdRecord extends EscherRecord {
   private int shapeId;

   ShapeIdRecord() {
      super(61453, 0);
   }

   void setShapeId(int shapeId) {
      this.shapeId = shapeId;
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.shapeId);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.shapeId = reader.readInt();
   }
}
