/*
 * Record whose body is one int, flagsValue, which callers or read set and write emits unchanged as
 * four bytes. No value is checked.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ShapeFlagsRecord extends EscherRecord {
   private int flagsValue;

   ShapeFlagsRecord() {
      super(61457, 0);
   }

   void setFlagsValue(int flagsValue) {
      this.flagsValue = flagsValue;
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.flagsValue);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.flagsValue = reader.readInt();
   }
}
