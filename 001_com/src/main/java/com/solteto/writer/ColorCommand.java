/*
 * Record of six ints, written and read in the same order as 24 bytes, with no checks on their
 * values.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class ColorCommand extends EscherRecord {
   /**
    * Package-visible, so callers can set the fields directly before writing.
    */
   int first;
   int second;
   int third;
   int fourth;
   int fifth;
   int sixth;

   ColorCommand() {
      super(61458, 1);
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      writer.writeInt(this.first);
      writer.writeInt(this.second);
      writer.writeInt(this.third);
      writer.writeInt(this.fourth);
      writer.writeInt(this.fifth);
      writer.writeInt(this.sixth);
   }

   @Override
   protected void read(BinaryReader reader) {
      this.first = reader.readInt();
      this.second = reader.readInt();
      this.third = reader.readInt();
      this.fourth = reader.readInt();
      this.fifth = reader.readInt();
      this.sixth = reader.readInt();
   }
}
