/*
 * Reading parses the fixed header, then the whole directory, then seeks to each recorded offset,
 * so entries may lie anywhere in the stream. Writing packs the entry data directly after the
 * directory, in list order. It computes each offset from the stream position and the directory
 * size.
 */
package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * An ordered list of PropertySection entries, each with a 16-byte header. It is read and written with a
 * directory of absolute offsets.
 */
public class EntryTable {
   /**
    * Starts as BlipHeader.EMPTY and is written back as the 16 bytes after the fixed header fields.
    */
   private BlipHeader signature;
   private ArrayList entries;

   public EntryTable() {
      this.signature = BlipHeader.EMPTY;
      this.entries = new ArrayList<>();
   }

   /**
    * maxImageCount bounds the directory size; a negative count or one above the limit leaves the
    * table empty without an error.
    */
   public EntryTable(DataStream inputStream, int maxImageCount) throws IOException {
      this.signature = BlipHeader.EMPTY;
      this.entries = new ArrayList<>();
      inputStream.seek(0L);
      BinaryReader binaryReader = new BinaryReader(inputStream, TextEncoding.getUnicodeEncoding());
      binaryReader.readShort();
      int n = binaryReader.readShort();
      // A non-zero second short marks a layout this reader does not handle, and it throws.
      if ((n & 0xffff) != 0) {
         throw new UnsupportedOperationException("Cannot read property set in this format.");
      } else {
         binaryReader.readUnsignedInt();
         this.signature = new BlipHeader(binaryReader.readBytes(16));
         int entryCount = binaryReader.readInt32();
         if (entryCount >= 0 && entryCount <= maxImageCount) {
            BlipHeader[] tags = new BlipHeader[entryCount];
            int[] offsets = new int[entryCount];

            for(int i = 0; i < entryCount; ++i) {
               byte[] tagBytes = binaryReader.readBytes(16);
               tags[i] = new BlipHeader(tagBytes);
               offsets[i] = binaryReader.readInt32();
            }

            // All offsets are read before the first seek, since seeking away would leave the
            // directory position behind.
            for(int i = 0; i < entryCount; ++i) {
               binaryReader.getBaseStream().seek(offsets[i]);
               PropertySection blipData = new PropertySection(tags[i], binaryReader);
               ListUtils.add(this.entries, blipData);
            }

         }
      }
   }

   public ArrayList getEntries() {
      return this.entries;
   }

   public void write(DataStream baseStream) throws IOException {
      ByteWriter bw = new ByteWriter(baseStream, TextEncoding.getUnicodeEncoding());
      // The fixed header is 65534, 0 and 131333, so the second short is 0 as the reader requires.
      bw.writeShort(65534);
      bw.writeShort(0);
      bw.writeInt(131333L);
      bw.writeBytes(this.signature.toByteArray());
      bw.writeInt(this.entries.size());
      int totalBlips = this.entries.size();
      // Each directory record is 16 header bytes plus a 4-byte offset.
      int absoluteOffset = (int)baseStream.getPosition() + totalBlips * 20;
      ByteArrayBuffer resourceData = new ByteArrayBuffer();

      for(int i = 0; i < this.entries.size(); ++i) {
         PropertySection itemList = (PropertySection)this.entries.get(i);
         bw.writeBytes(itemList.getHeader().toByteArray());
         // If the stream was at 0 when writing began, the position after the count is 28. With two
         // entries absoluteOffset is 68, and a 100-byte first entry puts the second at 168.
         bw.writeInt((int)resourceData.getLength() + absoluteOffset);
         byte[] bytes = itemList.getBytes();
         resourceData.write(bytes, 0, bytes.length);
      }

      // The data is buffered so that the directory, which needs every offset, can be written ahead
      // of it.
      baseStream.write(resourceData.getBuffer(), 0, (int)resourceData.getLength());
   }
}
