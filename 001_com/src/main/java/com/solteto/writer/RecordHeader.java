package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class RecordHeader {
   int code;
   int size;
   boolean flagged;

   RecordHeader() {}

   // The second word keeps the size in its low 13 bits and the flag in bit 14
   RecordHeader(BinaryReader reader) {
      this.code = reader.readUnsignedShort() & 65535;
      int bits = 65535 & reader.readUnsignedShort();
      this.size = bits & 8191;
      this.flagged = (bits & 16384) != 0;
   }

   void write(ByteWriter writer) throws IOException {
      writer.writeShort(this.code);
      // Bit 13 is always set and bit 15 is set only when unflagged; the reader ignores both. A
      // size above 8191 is not masked and spills into these bits.
      int bits = this.size | 0;
      bits |= 8192;
      bits |= this.flagged ? 16384 : 0;
      bits |= !this.flagged ? 32768 : 0;
      writer.writeShort(bits);
   }
}
