/*
 * Holds a metafile image blip, either from bytes given to the constructor or loaded lazily through
 * ThumbnailSource from the position saved by read. write emits the common header, one
 * compression-type byte and the bytes. For offset 7 the first 14 bytes are left out.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteWriter;
import app.chart.ImageProbe;
import java.io.IOException;

class MetafileBlip extends ImageRecord {
   private ThumbnailSource metafileReader;
   private int compressionType;
   private byte[] metafileBytes;

   MetafileBlip() {
   }

   MetafileBlip(BlipHeader reference, byte[] output, int compressionLevel) {
      super(reference);
      this.compressionType = compressionLevel;
      this.setFormat(FieldCodes.getSecondaryForFieldId(ImageProbe.detectFormatOfBytes(output)));
      // Only offsets 5, 6 and 7 are accepted; any other detected format throws.
      switch (this.getOffset()) {
         case 5:
         case 6:
         case 7:
            this.metafileBytes = output;
            return;
         default:
            throw new IllegalStateException("Not expected other image formats here.");
      }
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      // A blip read from a stream has its bytes loaded by toBytes first.
      this.toBytes();
      this.writeTo2(writer);
      // The same byte is read back into compressionType, and computeSize returns it.
      writer.writeByte((byte)this.compressionType);
      // Format 7 is written without its first 14 bytes.
      if (this.getOffset() == 7) {
         // For example, 100 stored bytes write bytes 14 through 99, 86 in all.
         writer.writeBytes(this.metafileBytes, 14, this.metafileBytes.length - 14);
      } else {
         writer.writeBytes(this.metafileBytes);
      }

   }

   @Override
   protected void read(BinaryReader reader) {
      int start = (int)reader.getStream().getPosition();
      this.readFrom(reader);
      this.compressionType = reader.readByte() & 255;
      // headerSize counts the common header plus the compression byte, so length is what remains
      // of the record for ThumbnailSource. For example, a record length of 500 with 26 header
      // bytes leaves 474.
      int headerSize = (int)reader.getStream().getPosition() - start;
      int length = this.getHeader().getLength() - headerSize;
      this.metafileReader = new ThumbnailSource(this, reader, (int)reader.getStream().getPosition(), length, this.getOffset());
      // Skips to the record end, leaving the payload to be read later through toBytes.
      reader.getStream().seek((long)start + (long)this.getHeader().getLength());
   }

   @Override
   byte[] toBytes() throws IOException {
      if (this.metafileBytes == null && this.metafileReader != null) {
         this.metafileBytes = this.metafileReader.readBytes();
      }

      return this.metafileBytes;
   }

   @Override
   int computeSize() {
      return this.compressionType;
   }
}
