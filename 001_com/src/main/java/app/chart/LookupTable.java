/*
 * Holds a list of unsigned 32-bit values, stored as longs masked to their low 32 bits. The list
 * can be loaded from a DataStream, appended to, read by index and serialized back as 4-byte
 * integers.
 */
package app.chart;

import java.io.IOException;

class LookupTable
{
    private LongList entries = new LongList();

    LookupTable()
    {
        super();
    }

    LookupTable(DataStream reader)
    {
        // Rewinds to the start and reads one entry per whole 4 bytes. A 10-byte stream yields 2
        // entries and leaves the last 2 bytes unread.
        this();
        reader.seek(0);
        int count = (int)reader.getLength() / 4;
        this.readEntries(reader, count);
    }

    void add(long value)
    {
        this.entries.add(value & 0xFFFFFFFFL);
    }

    void readEntries(DataStream reader, int count)
    {
        BinaryReader binary = new BinaryReader(reader, TextEncoding.getUnicodeEncoding());
        // Grows the capacity once to the final size before the loop, instead of letting each add
        // reallocate.
        int size = this.entries.getSize() + count;
        if (this.entries.getCapacity() < size)
        {
            this.entries.setCapacity(size);
        }

        for (int i = 0; i < count; ++i)
        {
            this.entries.add(binary.readUnsignedInt() & 0xFFFFFFFFL);
        }
    }

    long get(long index)
    {
        // The index is cut to its low 32 bits and then cast to int, so it has to lie below the
        // current size.
        return this.entries.get((int)(index & 0xFFFFFFFFL));
    }

    ByteArrayBuffer write() throws IOException
    {
        ByteArrayBuffer stream = new ByteArrayBuffer();
        ByteWriter writer = new ByteWriter(stream, TextEncoding.getUnicodeEncoding());
        // Writes the entries in list order with one writeInt each, so a table read back from this
        // buffer gets the same count.
        for (long index = 0; (index & 0xFFFFFFFFL) < this.entries.getSize(); ++index)
        {
            writer.writeInt(this.get(index));
        }

        return stream;
    }

    int size()
    {
        return this.entries.getSize();
    }
}
