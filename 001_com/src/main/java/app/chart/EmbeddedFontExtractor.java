/*
 * Reassembles a byte payload split across metafile records of one type, and hands it back only
 * when the chunks add up consistently.
 */
package app.chart;

import java.io.IOException;

class EmbeddedFontExtractor extends WmfRecordProcessor
 {
  private ByteArrayBuffer buffer;
  private boolean complete;
  private int blockIndex;

  public EmbeddedFontExtractor(Metafile metafile)
  {
    super(metafile);
  }

  // Collects the data chunks of escape records that carry the expected signature.
  @Override
  protected boolean processNextRecord()
      throws IOException
  {
    boolean keepGoing = true;
    boolean result = false;

    // Only records of the tested type whose first short and version header match are collected;
    // every other record yields false.
    if (this.getRecordIterator().getRecordType() == 1574) {
      if (this.getStream().readShort() == 0x000F) {
        this.getStream().readUnsignedShort();
        int magic = this.getStream().readInt32();
        int majorVersion = this.getStream().readInt32();
        int minorVersion = this.getStream().readInt32();
        if (magic == 0x43464D57 && majorVersion == 1 && minorVersion == 65536) {
          this.getStream().readUnsignedShort();
          this.getStream().readInt32();
          int index = this.getStream().readInt32();
          int length = this.getStream().readInt32();
          int reserved = this.getStream().readInt32();
          int totalSize = this.getStream().readInt32();
          byte[] chunk = this.getStream().readBytes(length);
          buffer.write(chunk, 0, chunk.length);
          blockIndex += 1;
          // blockIndex is bumped before the compare, so chunks must be numbered from 1: with
          // totalSize 300 and chunks of 200 (index 1) and 100 (index 2), the second leaves size
          // 300 and count 2, so complete is true.
          complete = (totalSize == buffer.size() && reserved == 0 && index == blockIndex);
          // keepGoing is always true, so this yields true only while the buffer is still short of
          // totalSize.
          result = buffer.size() >= totalSize ? false : keepGoing;
        }
      }
    }
    return result;
  }

  byte[] parseRecords()
  {
    buffer = new ByteArrayBuffer();
    this.process(false);
    byte[] data = buffer.toByteArray();
    Strings.closeQuietly(buffer);
    buffer = null;
    // Returns null unless the last chunk marked the payload complete and at least one byte was
    // collected.
    return !complete || data.length <= 0 ? null : data;
  }
}
