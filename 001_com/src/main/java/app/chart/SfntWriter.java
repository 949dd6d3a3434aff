/*
 * Assembles an sfnt font from tables added through writeEntry, keyed by tag, and serializes them
 * with write or toBytes. write emits the offset table, then fills the 16-byte directory records
 * and the table data in one pass. It seeks back and forth between the directory area and the data
 * area to do so. setQuality sets the version stored in the header.
 */
package app.chart;

import java.io.IOException;
import java.util.Map;

class SfntWriter implements Encoder
{
    private int version = 65536;

    private CaseAwareTreeMap tables = new CaseAwareTreeMap(true);

    public SfntWriter()
    {
        super();
    }

    public SfntWriter(int version)
    {
        this();
        this.version = version;
    }

    private void padToFourBytes(StreamWriter writer) throws IOException
    {
        Strings.alignTo(writer.getBox(), 4);
    }

    @Override
    public void setQuality(int value)
    {
        this.version = value;
    }

    @Override
    public void write(DataStream stream) throws IOException
    {
        StreamWriter writer = new StreamWriter(stream);
        OffsetTable offsetTable = new OffsetTable();
        offsetTable.sfntVersion = this.version;
        offsetTable.numTables = this.tables.size();
        offsetTable.write(writer);
        long pos = stream.getPosition();
        // The data starts right after the directory. If the header is written from position 0, the
        // directory begins at 12, and three tables put the first data at 12 + 3 * 16 = 60. Offsets
        // are absolute stream positions.
        long offset = this.tables.size() * 16 + pos;
        long fromTablePos = stream.getPosition();
        for (Map.Entry entry : (Iterable<Map.Entry>)this.tables)
        {
            // Returns to the next free directory slot before each record, because the previous
            // iteration left the stream at the end of its data.
            stream.seek(fromTablePos);

            byte[] data = (byte[])entry.getValue();
            TableRecord record = new TableRecord();
            record.tag = (String)entry.getKey();
            // The record keeps the unpadded length and the checksum of the unpadded data. Padding
            // goes only into the stream.
            record.length = data.length;
            record.offset = offset;
            record.checksum = TableRecord.checksum(data);
            record.write(writer);
            fromTablePos = stream.getPosition();

            stream.seek(offset);
            writer.writeBytes(data, 0, data.length);

            // make sure we're padded to a four-byte alignment
            this.padToFourBytes(writer);

            // The next table starts at the padded end, so each later data offset stays on a
            // four-byte boundary.
            offset = stream.getPosition();
        }
    }

    @Override
    public void writeEntry(String key, byte[] value)
    {
        this.tables.put(key, value);
    }

    public byte[] toBytes() throws IOException
    {
        ByteArrayBuffer buf = new ByteArrayBuffer();
        try
        {
            // Writes into an in-memory buffer starting at position 0 and returns its bytes. The
            // buffer is closed even when writing fails.
            this.write(buf);
            return buf.toByteArray();
        }
        finally
        {
            if (buf != null)
            {
                buf.close();
            }
        }
    }
}
