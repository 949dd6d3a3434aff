/*
 * Reads a chunk header from a RecordReader (a short kind, a BitField, an int size and an int
 * count) and remembers where the chunk ends. readHeader must run before skipToEnd, which seeks
 * past whatever the caller left unread.
 */
package app.chart;

class ChunkReader {
   private int count;
   private long endPos;
   private int size;
   private int kind;
   private BitField record = new BitField();
   private RecordReader stream;

   public ChunkReader(RecordReader stream) {
      this.stream = stream;
   }

   public void readHeader() {
      long startPos = this.getStream().getStream().getPosition();
      this.kind = this.stream.readShort();
      this.record.readFrom(this.stream);
      this.size = this.stream.readInt();
      this.count = this.stream.readInt();
      // The end is measured from the position before the kind field, so size includes the header
      // bytes.
      this.endPos = startPos + (long)this.size;
   }

   public void skipToEnd() {
      this.stream.getStream().seek(this.endPos);
   }

   public BitField getRecord() {
      return this.record;
   }

   public int getCount() {
      return this.count;
   }

   public int getKind() {
      return this.kind;
   }

   public int getSize() {
      return this.size;
   }

   public RecordReader getStream() {
      return this.stream;
   }
}
