/*
 * Holds strings as raw two-byte-per-character buffers and reads and writes them as one table. The
 * table is a 6-byte header with a marker, the entry count and an extra-data size, then for each
 * entry a character count, the characters and two bytes of extra data. Strings are decoded only in
 * getString.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.TextEncoding;
import java.io.IOException;
import java.util.ArrayList;

class StringTable
{
   private ArrayList entries = new ArrayList();

   void read(BinaryReader stream, int offset, int length)
   {
      // A zero length means no table; nothing is read and the list stays as it was.
      if (length != 0)
      {
         stream.getStream().seek(offset);

         int flags1 = stream.readUnsignedShort() & 0xffff;

         int count = stream.readShort();
         int stringSize = stream.readUnsignedShort() & 0xffff;

         for (int index = 0; index < count; index++)
         {
            int size = stream.readShort();

            byte[] fileIdentifier = stream.readBytes(size * 2);
            // The extra data is read and dropped; the header's stringSize is not used, so each
            // entry is assumed to carry 2 bytes of it, as write produces.
            int flags2 = stream.readUnsignedShort() & 0xffff;
            ListUtils.add(entries, fileIdentifier);
         }

      }
   }

   int getCount()
   {
      return entries.size();
   }

   void addString(String value)
   {
      addBytes(TextEncoding.getUnicodeEncoding().getBytes(value));
   }

   void addBytes(byte[] value)
   {
      ListUtils.add(entries, value);
   }

   byte[] getBytes(int index)
   {
      return (byte[])entries.get(index);
   }

   String getString(int index)
   {
      return TextEncoding.getUnicodeEncoding().getString(getBytes(index));
   }

   /**
    * Returns the bytes written, or 0 with nothing written when the list is empty. For one string
    * "ab" (4 bytes) the table is 6 header bytes plus 2 + 4 + 2, so 14.
    */
   int write(ByteWriter writer) throws IOException
   {
      int count = entries.size();

      int totalSize = 0;

      if (count != 0)
      {
         // Remember where the table starts
         long size = writer.getOutput().getPosition();

         writer.writeShort(65535);
         writer.writeShort((short)count);
         writer.writeShort((short)2);

         for (int i = 0; i < count; i++)
         {
            byte[] data = (byte[])entries.get(i);

            writer.writeShort((short)(data.length / 2));
            writer.writeBytes(data);
            writer.writeShort((short)1);
         }

         totalSize = (int)(writer.getOutput().getPosition() - size);
      }

      return totalSize;
   }
}
