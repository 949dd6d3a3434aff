/*
 * Reads the stored payload of a BitmapBlip on demand. It seeks back to the offset saved when the
 * record was read, then reads the original size, a six-int rectangle and the stored size. Next
 * come a method byte, a second byte and the data, which is inflated or kept as is. A BMP result is
 * passed with the rectangle to ImageProbe.createEmbeddedTiff.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.Compression;
import app.chart.ImageProbe;
import app.chart.ResizeSpec;
import app.chart.Strings;
import java.io.IOException;

class BitmapBlipReader {
   final BitmapBlip owner;
   private BinaryReader input;
   private int offset;

   BitmapBlipReader(BitmapBlip owner, BinaryReader input, int offset) {
      this.owner = owner;
      this.input = input;
      this.offset = offset;
   }

   byte[] decompress() throws IOException {
      // Seeking first lets this run any time after reading, even after the shared reader has moved
      // to other records.
      this.input.getStream().seek((long)this.offset);
      int originSize = this.input.readInt();
      ResizeSpec rect = ResizeSpec.create(this.input.readInt(), this.input.readInt(), this.input.readInt(), this.input.readInt(), this.input.readInt(), this.input.readInt());
      int size = this.input.readInt();
      byte[] bytes;
      // The stored size may not exceed the record length; a size of 0 or less returns null without
      // reading the method bytes.
      if (size > this.owner.getHeader().getLength()) {
         throw new IllegalStateException("Invalid metafile data size.");
      }

      if (size <= 0) {
         bytes = null;
      } else {
         int uncompressed = this.input.readByte() & 255;
         // Read only to advance the stream; its value is not used.
         int filtered = this.input.readByte() & 255;
         bytes = this.input.readBytes(size);
         // Method 0 is compressed data, 254 is stored as is.
         switch (uncompressed) {
            case 0:
               try {
                  // If inflating throws, the placeholder bytes from Strings.getMissingImageBytes
                  // replace the data, and control falls into the 254 case's break.
                  bytes = Compression.inflateBytes(bytes, originSize, 1);
               } catch (Exception e) {
                  bytes = Strings.getMissingImageBytes();
               }
            case 254:
               break;
            default:
               throw new IllegalStateException("Invalid metafile compression method.");
         }

         if (ImageProbe.isBmp(bytes)) {
            bytes = ImageProbe.createEmbeddedTiff(bytes, rect);
         }
      }

      return bytes;
   }
}
