/*
 * Assembles font tables, stored by tag through writeEntry, into one stream with a 44-byte header,
 * a 20-byte record per table and the table data. write reserves the header and record area, then
 * for each table fixes up the head table, compresses the data when that makes it smaller, and
 * writes its record and padded data. Last, it seeks back to fill in the header. computeSize
 * measures an uncompressed layout of 12 header bytes plus 16 per table.
 */
package app.chart;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

class TrueTypeWriter implements Encoder
 {
  /**
   * Written into the header and passed to SfntWriter; setQuality overwrites it.
   */
  private int version = 65536;
  private CaseAwareTreeMap tables = new CaseAwareTreeMap(true);

  public TrueTypeWriter()
  {
  }

  public TrueTypeWriter(int version)
  {
    this();
    this.version = version;
  }

  private int computeSize()
  {
    int size = 12 + (tables.size() * 16);

    for (Iterator i = tables.iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      byte[] data = (byte[]) entry.getValue();
      // Each table is rounded up to a multiple of four: two tables of 5 and 8 bytes give 12 + 32 +
      // 8 + 8 = 60.
      size = (int) (((data.length + 3) & 0xFFFFFFFCL) + size);
    }
    return size;
  }

  private static int checksum(byte[] data)
  {
    // The copy is zero-filled up to the next multiple of four, so 5 bytes are summed as 8.
    byte[] padded = new byte[(int) ((data.length + 3) & 0xFFFFFFFCL)];

    System.arraycopy(data, 0, padded, 0, data.length);
    return TableRecord.checksum(padded);
  }

  private static void writePadding(StreamWriter writer)
      throws IOException
  {
    Strings.padTo(writer.getBox(), 4);
  }

  private void writeTableRecord(StreamWriter writer, String tag, int offset, int compressedLength, int originalLength,
      int checksum)
      throws IOException
  {
    // Each character is written as one byte; only a four-character tag keeps the record at the 20
    // bytes that write steps by.
    for (int i = 0; i < tag.length(); i++) {
      writer.writeByte((byte) tag.charAt(i));
    }
    writer.writeSwappedInt(offset);
    writer.writeSwappedInt(compressedLength);
    writer.writeSwappedInt(originalLength);
    writer.writeSwappedInt(checksum);
  }

  // Value stored in the head table so that the whole font sums to the fixed constant.
  private int computeHeadAdjustment(byte[] headData)
      throws IOException
  {
    SfntWriter writer = new SfntWriter(version);

    for (Iterator i = tables.iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      String key = (String) entry.getKey();
      byte[] value = (byte[]) entry.getValue();
      if ("head".equals(key)) {
        value = headData;
      }
      writer.writeEntry(key, value);
    }
    return (int) ((2981146554L - TableRecord.checksum(writer.toBytes())) & 0xFFFFFFFFL);
  }

  private void writeOffsetTable(StreamWriter writer)
      throws IOException
  {
    // The header adds up to 44 bytes (three ints, two shorts, one int, two shorts, five ints),
    // matching the space write reserves; the length field is read from the writer's box after all
    // table data is written.
    writer.writeSwappedInt(2001684038);
    writer.writeSwappedInt(version);
    writer.writeSwappedInt((int) writer.getBox().getLength());
    writer.writeSwappedShort(tables.size());
    writer.writeSwappedShort(0);
    writer.writeSwappedInt(computeSize());
    writer.writeSwappedShort(1);
    writer.writeSwappedShort(0);
    writer.writeSwappedInt(0);
    writer.writeSwappedInt(0);
    writer.writeSwappedInt(0);
    writer.writeSwappedInt(0);
    writer.writeSwappedInt(0);
  }

  @Override
  public void setQuality(int quality)
  {
    this.version = quality;
  }

  @Override
  public void write(DataStream stream)
      throws IOException
  {
    StreamWriter writer = new StreamWriter(stream);
    long startPos = stream.getPosition();
    stream.seek(startPos + 44);
    long recordPos = stream.getPosition();
    stream.seek(recordPos + (tables.size() * 20));
    long dataPos = stream.getPosition();
    for (Iterator i = tables.iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      String key = (String) entry.getKey();
      byte[] value = (byte[]) entry.getValue();
      // Bytes 8 to 11 of the head entry are zeroed in the array held in the map, so the table
      // checksum and the adjustment leave out any old value; a head table under 12 bytes throws
      // ArrayIndexOutOfBoundsException.
      if ("head".equals(key)) {
        value[8] = (byte) 0;
        value[9] = (byte) 0;
        value[10] = (byte) 0;
        value[11] = (byte) 0;
      }
      int tableChecksum = checksum(value);
      if ("head".equals(key)) {
        // The adjustment is stored in the reverse of the byte order BitConverter.toBytes32
        // returns.
        byte[] adjustment = BitConverter.toBytes32(computeHeadAdjustment(value));
        value[8] = adjustment[3];
        value[9] = adjustment[2];
        value[10] = adjustment[1];
        value[11] = adjustment[0];
      }
      byte[] compressed = Compression.compressBytes(value, 1);
      // When compression does not shrink the table the raw bytes are stored, so equal compressed
      // and original lengths in the record mark an uncompressed table.
      if (compressed.length >= value.length) {
        compressed = value;
      }
      stream.seek(recordPos);
      writeTableRecord(writer, key, (int) dataPos, compressed.length, value.length, tableChecksum);
      stream.seek(dataPos);
      writer.writeBytes(compressed, 0, compressed.length);
      writePadding(writer);
      dataPos = stream.getPosition();
      recordPos += 20L;
    }
    stream.seek(startPos);
    writeOffsetTable(writer);
  }

  @Override
  public void writeEntry(String tag, byte[] data)
  {
    this.tables.put(tag, data);
  }
}
