/*
 * Reads a chunk header (an item count and a byte size) from the record stream and remembers where
 * the chunk ends, so callers can skip its body with seekToEnd once readHeader has run.
 */
package app.chart;

class ChunkRange
{
    private int count;
    private long size;
    private long endPosition;
    private RecordReader reader;

    public ChunkRange( RecordReader reader )
    {
        this.reader = reader;
    }

    public void readHeader()
    {
        long startPosition = reader.getStream().getPosition();
        count = reader.readInt();
        // Masking keeps the 32-bit size unsigned inside the long.
        size = reader.readUnsignedInt() & 0xffffffffL;
        // The end is measured from before the count was read, so size covers the header too.
        endPosition = startPosition + size;
    }

    public void seekToEnd()
    {
        reader.getStream().seek( endPosition );
    }

    public int getCount()
    {
        return count;
    }

    public long getSize()
    {
        return size;
    }
}
