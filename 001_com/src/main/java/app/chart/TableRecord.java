/*
 * Holds one sfnt table directory entry (tag, checksum, offset and length) and computes table
 * checksums. read and write handle the entry's byte layout, and SfntWriter stores the checksum
 * computed here for each table.
 */
package app.chart;

import java.io.IOException;

class TableRecord
{
    public String tag;

    public int checksum;

    public long offset;

    public long length;

    public TableRecord()
    {
        super();
    }

    public static int checksum(byte[] data)
    {
        return TableRecord.checksumOf(data, 0, data.length);
    }

    public static int checksumOf(byte[] buffer, int offset, int count)
    {
        int checksum = 0;
        int end = offset + count;
        // Sums the data as big-endian 32-bit words, and int overflow wraps around.
        int alignedLength = (count / 4) * 4;
        for (int i = 0; i < alignedLength / 4; ++i)
        {
            int b3 = buffer[offset++] & 255;
            int b2 = buffer[offset++] & 255;
            int b1 = buffer[offset++] & 255;
            int b0 = buffer[offset++] & 255;
            checksum += b3 << 24 | b2 << 16 | b1 << 8 | b0;
        }

        // the trailing bytes are padded with zeros to a full word
        int rest = 0;
        // Up to three trailing bytes fill the high bytes of a final word. For example, the bytes
        // 00 00 00 01 02 03 give 1 + 0x02030000 = 0x02030001. With no trailing bytes, rest stays
        // 0.
        int v = offset >= end ? 0 : buffer[offset++] & 255;
        rest |= v << 24;
        v = offset >= end ? 0 : buffer[offset++] & 255;
        rest |= v << 16;
        v = offset >= end ? 0 : buffer[offset++] & 255;
        rest |= v << 8;
        checksum += rest;
        return checksum;
    }

    public static TableRecord read(StreamReader reader)
    {
        TableRecord record = new TableRecord();
        // new String(byte[]) decodes the tag with the platform default charset.
        record.tag = new String(reader.readBytes(4));
        record.checksum = reader.readSwappedInt();
        record.offset = reader.readSwappedLong();
        record.length = reader.readSwappedLong();
        return record;
    }

    public void write(StreamWriter writer) throws IOException
    {
        for (int i = 0; i < this.tag.length(); ++i)
        {
            char ch = this.tag.charAt(i);
            // Each tag character is written as its low 8 bits, so the tag's length decides how
            // many bytes precede the checksum.
            writer.writeByte((byte)ch);
        }

        writer.writeSwappedInt(this.checksum);
        writer.writeSwappedUnsignedInt(this.offset);
        writer.writeSwappedUnsignedInt(this.length);
    }
}
