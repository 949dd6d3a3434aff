/*
 * Reassembles object records that may arrive split over several chunks, hands the complete bytes
 * to EmfRecordParser and stores the parsed object in the context's object table. Each readChunk
 * call takes the flag, type and index from the header record that the context has just read, and
 * it reads the payload through the context's data reader. While a split object is pending, later
 * chunks are appended to the same buffer, and their own type and index are ignored.
 */
package app.chart;

import java.io.IOException;

class ChunkedDataReader
{
    private ByteArrayBuffer buffer;
    private int objectIndex;
    private int recordType;
    private int expectedLength;
    private boolean pending;
    private TextState context;

    public ChunkedDataReader(TextState context)
    {
        this.context = context;
    }

    private void flushObject()
    {
        // Rewinds the buffer so the parser starts at its first byte. A null result, which the
        // parser returns on any failure, leaves the table entry as it was.
        buffer.seek(0L);

        EmfRecordParser parser = new EmfRecordParser(buffer, context);
        Object object = parser.readRecord(recordType, (int) buffer.length());

        if (object != null)
        {
            context.getObjectTable().setObject(objectIndex, object);
        }

        Strings.closeQuietly(buffer);
        buffer = null;
        pending = false;
    }

    private ChunkReader getHeaderReader()
    {
        return context.getStateTracker();
    }

    private RecordReader getDataReader()
    {
        return context.getReader();
    }

    public void readChunk() throws IOException
    {
        boolean compressed = getHeaderReader().getRecord().testBit(0);
        int type = getHeaderReader().getRecord().getBits(1, 7);
        int index = getHeaderReader().getRecord().getBits(8, 15);

        if (pending)
        {
            // This leading 32-bit value is skipped. Only the first chunk's copy sets
            // expectedLength, so the payload here is count - 4 bytes.
            getDataReader().readInt();
            byte[] bytes = getDataReader().readBytes(getHeaderReader().getCount() - 4);
            buffer.write(bytes, 0, bytes.length);

            // The object is complete when the flag clears or the buffer reaches the announced
            // total. For example, a total of 2000 is reached after two chunks of 1000 payload
            // bytes each.
            if (!compressed || buffer.length() >= expectedLength)
            {
                flushObject();
            }
        }
        else
        {
            buffer = new ByteArrayBuffer();
            objectIndex = index;
            recordType = type;

            if (compressed)
            {
                pending = true;
                expectedLength = getDataReader().readInt();
                byte[] bytes = getDataReader().readBytes(getHeaderReader().getCount() - 4);
                buffer.write(bytes, 0, bytes.length);
            }
            else
            {
                expectedLength = getHeaderReader().getCount();
                byte[] data = getDataReader().readBytes(getHeaderReader().getCount());
                buffer.write(data, 0, data.length);
                flushObject();
            }
        }
    }
}
