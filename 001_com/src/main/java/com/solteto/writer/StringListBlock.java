/*
 * Holds a table of distinct strings stored as records, each a string followed by two bytes of
 * extra data that are discarded on read and written as zero.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import java.io.IOException;

class StringListBlock extends RecordTable
{
   private DistinctStringList names = new DistinctStringList();

   DistinctStringList getNames() {
      return names;
   }

   void readPart(BinaryReader reader, RowColPair range)
   {
      readRange(reader, range.left, range.top);
   }

   @Override
   protected void writeRecords(ByteWriter writer) throws IOException
   {
      for (int i = 0; i < this.names.size(); i++)
      {
         TextCodec.writeLimitedString(this.names.get(i), 2147483647, writer, true, false);
         writer.writeShort((short)0);
      }
   }

   @Override
   protected int recordCount()
   {
      return this.names.size();
   }

   @Override
   protected int recordSize() {
      return 2;
   }

   @Override
   protected void readRecord(String dataSink, BinaryReader memoryStream)
   {
      // indexOrAdd merges duplicate names into one entry, so recordCount can be smaller than the
      // number of records read.
      this.names.indexOrAdd(dataSink);
      memoryStream.readUnsignedShort();
   }
}
