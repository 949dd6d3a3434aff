/*
 * Holds a bitmap image blip, either from bytes given to the constructor or loaded lazily through
 * BitmapBlipReader from a stream position saved by read. write emits the common header, the native
 * length, a six-int rectangle, the stored length, two method bytes and the data, which is
 * compressed when large. toBytes caches what it loads, so decompression happens at most once.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.BlipHeader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.Compression;
import app.chart.ImageProbe;
import app.chart.ResizeSpec;
import java.io.IOException;

class BitmapBlip extends ImageRecord {
   private BitmapBlipReader blipImage;
   private byte[] imageBytes;

   BitmapBlip() {
   }

   BitmapBlip(BlipHeader reference, byte[] bytes) {
      super(reference);
      // The detected format must map to offset 2, 3 or 4; any other value throws, so this
      // constructor accepts only those.
      this.setFormat(FieldCodes.getSecondaryForFieldId(ImageProbe.detectFormatOfBytes(bytes)));
      switch (this.getOffset()) {
         case 2:
         case 3:
         case 4:
            this.imageBytes = bytes;
            return;
         default:
            throw new IllegalStateException("Not expecting this image format here.");
      }
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      // Calling toBytes first loads imageBytes for a blip that was read from a stream, which
      // readImageSize below also relies on.
      byte[] nativeBytes = ImageProbe.stripEmbeddedHeader(this.toBytes());
      super.writeTo2(writer);
      writer.writeInt(nativeBytes.length);
      ResizeSpec rect = ImageProbe.readImageSize(this.imageBytes);
      writer.writeInt(rect.getOriginX());
      writer.writeInt(rect.getOriginY());
      writer.writeInt(rect.getRight());
      writer.writeInt(rect.getBottom());
      writer.writeInt(rect.getRoundedPhysicalWidth());
      writer.writeInt(rect.getRoundedPhysicalHeight());
      // Larger images are stored compressed, smaller ones as they are.
      if (nativeBytes.length > 16384) {
         ByteArrayBuffer input = new ByteArrayBuffer(nativeBytes);
         ByteArrayBuffer output = new ByteArrayBuffer();
         // For example, 20000 native bytes are compressed and written with method byte 0, while
         // 16384 bytes or fewer are written as is.
         Compression.compressInto(input, output, 1);
         writer.writeInt((int)output.length());
         // Byte 0 is what BitmapBlipReader.decompress treats as compressed data and inflates on
         // reading.
         writer.writeByte((byte)0);
         writer.writeByte((byte)-2);
         writer.writeBytes(output.getBytes(), 0, (int)output.length());
         output.release();
         input.release();
      } else {
         writer.writeInt(nativeBytes.length);
         // (byte)-2 reads back as 254 after masking with 255, the stored-as-is method.
         writer.writeByte((byte)-2);
         writer.writeByte((byte)-2);
         writer.writeBytes(nativeBytes);
      }

   }

   @Override
   protected void read(BinaryReader reader) {
      int start = (int)reader.getStream().getPosition();
      this.readFrom(reader);
      // Only the position after the common header is saved; the payload is read later by
      // decompress. Seeking to start plus the record length leaves the stream at the next record.
      this.blipImage = new BitmapBlipReader(this, reader, (int)reader.getStream().getPosition());
      reader.getStream().seek((long)start + (long)this.getHeader().getLength());
   }

   @Override
   byte[] toBytes() throws IOException {
      if (this.imageBytes == null && this.blipImage != null) {
         this.imageBytes = this.blipImage.decompress();
      }

      return this.imageBytes;
   }

   @Override
   int computeSize() {
      return 255;
   }
}
