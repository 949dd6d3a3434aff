/*
 * Record whose body is one int, styleValue, which callers or read set and write emits unchanged as
 * four bytes. No value is checked.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ShapeStyleRecord extends EscherRecord {
   private int styleValue;

   ShapeStyleRecord() {
      super(61456, 0);
   }

   void setStyleValue(int styleValue) {
      this.styleValue = styleValue;
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.styleValue);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.styleValue = reader.readInt();
   }
}
