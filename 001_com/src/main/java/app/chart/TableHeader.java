/*
 * Reads a length-prefixed table header and remembers where the table ends, for seekToEnd and
 * getRemaining.
 */
package app.chart;

class TableHeader
 {
  private int count;
  private int length;
  private long endOffset;
  private FontTableReader reader;

  public TableHeader(FontTableReader reader)
  {
    this.reader = reader;
  }

  public void read()
  {
    long position = reader.getStream().getPosition();
    // The stored length counts 16-bit units; doubled, 10 becomes 20 bytes, of which
    // getPayloadLength leaves 14 after the 4-byte length and 2-byte count.
    length = reader.readInt32() * 2;
    count = reader.readUnsignedShort() & 0xFFFF;
    endOffset = position + length;
  }

  public void seekToEnd()
  {
    reader.getStream().seek(endOffset);
  }

  public int getCount()
  {
    return count;
  }

  public int getPayloadLength()
  {
    return length - 6;
  }

  public int getRemaining()
  {
    return (int) (endOffset - this.reader.getStream().getPosition());
  }
}
