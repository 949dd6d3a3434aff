/*
 * One blip store entry: a fixed header describing an image, plus the image record itself. The
 * image sits either inline after the header or at a separate file offset. hasContent says which.
 * When it is true, write puts the image inline and rewrites the header with the final size. When
 * it is false, readContent and writeContent move the image to or from a separate stream through
 * fileOffset.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.Casts;
import java.io.IOException;

class BlipStoreEntry extends EscherRecord {
   int blipType;
   int blipFormat;
   byte[] blipData;
   int refCount;
   int size;
   int width;
   long fileOffset;
   int usage;
   int nameLength;
   int blipFlags;
   int padding;
   private ImageRecord blipContent;
   /**
    * True when the image record follows the header inside this entry; read sets it when bytes
    * remain after the header.
    */
   private boolean hasContent;

   BlipStoreEntry() {
      super(61447, 2);
   }

   /**
    * Reads 36 bytes: two bytes, 16 bytes, a short, three ints and four bytes.
    */
   private void readHeader(BinaryReader reader) {
      this.blipType = reader.readByte() & 255;
      this.blipFormat = reader.readByte() & 255;
      this.blipData = reader.readBytes(16);
      this.refCount = reader.readShort();
      this.size = reader.readInt();
      this.width = reader.readInt();
      this.fileOffset = reader.readUnsignedInt();
      this.usage = reader.readByte() & 255;
      this.nameLength = reader.readByte() & 255;
      this.blipFlags = reader.readByte() & 255;
      this.padding = reader.readByte() & 255;
      // Names are not read, so an entry with a nonzero name length is rejected rather than
      // misread.
      if (this.nameLength > 0) {
         throw new IllegalStateException("Found a BLIP with a name and this is not yet supported.");
      }
   }

   private void writeHeader(ByteWriter writer) throws IOException {
      writer.writeByte((byte)(this.blipType & 255));
      writer.writeByte((byte)(this.blipFormat & 255));
      writer.writeBytes(this.blipData);
      writer.writeShort((short)this.refCount);
      writer.writeInt(this.size);
      writer.writeInt(this.width);
      // The mask keeps the low 32 bits, matching readUnsignedInt on the read side.
      writer.writeInt(this.fileOffset & 4294967295L);
      writer.writeByte((byte)(this.usage & 255));
      writer.writeByte((byte)(this.nameLength & 255));
      writer.writeByte((byte)(this.blipFlags & 255));
      writer.writeByte((byte)(this.padding & 255));
   }

   @Override
   protected void write(ByteWriter writer) throws IOException {
      // The header is first written with the old size. Once the inline content reports its size,
      // the stream seeks back to offset to rewrite the header, then returns to the end.
      int offset = (int)writer.getOutput().getPosition();
      this.writeHeader(writer);
      if (this.hasContent) {
         // The header is written again once the content size is known.
         this.size = this.blipContent.writeTo(writer);
         int after = (int)writer.getOutput().getPosition();
         writer.getOutput().seek((long)offset);
         this.writeHeader(writer);
         writer.getOutput().seek((long)after);
      }

   }

   @Override
   protected void read(BinaryReader reader) {
      int endPosition = (int)(reader.getStream().getPosition() + (long)this.getHeader().getLength());
      this.readHeader(reader);

      // Every record before the end position is read, but only the last one is kept as
      // blipContent.
      while(reader.getStream().getPosition() < (long)endPosition) {
         this.hasContent = true;
         this.blipContent = (ImageRecord)EscherRecordFactory.readRecord(reader, this.getListener());
      }

   }

   void setContent(ImageRecord content) {
      this.blipContent = content;
   }

   void setHasContent(boolean value) {
      this.hasContent = value;
   }

   boolean hasContent() {
      return this.hasContent;
   }

   ImageRecord getContent() {
      return this.blipContent;
   }

   void readContent(BinaryReader reader) {
      // Content is loaded only when the offset is not all ones and both width and blipType are
      // nonzero; otherwise blipContent is left as it was.
      if ((this.fileOffset & 4294967295L) != 4294967295L && this.width != 0 && this.blipType != 0) {
         reader.getStream().seek(this.fileOffset);
         this.blipContent = (ImageRecord)Casts.cast(EscherRecordFactory.readRecord(reader, this.getListener()), ImageRecord.class);
      }

   }

   void writeContent(ByteWriter writer) throws IOException {
      if (this.blipContent == null) {
         return;
      }
      // The current output position becomes fileOffset. DrawingAggregate.serialize writes blip
      // data before the group container, so the header written later carries this offset and size.
      this.fileOffset = writer.getOutput().getPosition();
      this.size = this.blipContent.writeTo(writer);
   }
}
