/*
 * Reads an sfnt font from a DataStream. readHeader parses the offset table and, when it is valid,
 * the table directory into a map keyed by tag. seekTable and readTable then use that map to
 * position the shared StreamReader and return a table's bytes. readHeader or validate has to run
 * first, because the map is created only there.
 */
package app.chart;

class SfntParser
{
    private OffsetTable offsetTable;

    private CaseAwareTreeMap tables;

    private StreamReader reader;

    public SfntParser(DataStream data)
    {
        this.reader = new StreamReader(data);
    }

    public void validate()
    {
        // Turns a false result from readHeader into an IllegalStateException.
        boolean isValid = this.readHeader();
        if (! isValid)
        {
            throw new IllegalStateException("The sfnt file is not valid.");
        }
    }

    public void seekTable(String tag)
    {
        TableRecord entry = (TableRecord)this.tables.get(tag);
        if (entry == null)
        {
            throw new IllegalStateException(StringUtils.format("Cannot find table '{0}' in the font file.", tag));
        }

        // Moves the underlying stream to the table's offset. An unknown tag throws before any
        // seek.
        this.reader.getBox().seek(entry.offset);
    }

    public boolean readHeader()
    {
        // On an invalid header no directory is read, and tables keeps its previous value, which is
        // null on the first call.
        boolean result = false;
        this.offsetTable = OffsetTable.read(this.reader);
        if (this.getOffsetTable().isValid())
        {
            this.tables = new CaseAwareTreeMap();
            // numTables is read as an unsigned 16-bit count.
            for (int i = 0; i < (int)(this.getOffsetTable().numTables & 0xFFFF); ++i)
            {
                TableRecord record = TableRecord.read(this.reader);
                this.getTables().put(record.tag, record);
            }

            result = true;
        }

        return result;
    }

    public byte[] readTable(String tag)
    {
        this.seekTable(tag);
        TableRecord entry = (TableRecord)this.tables.get(tag);
        // Reads exactly the recorded length from the offset seekTable moved to, leaving the reader
        // just past the table.
        return this.reader.readBytes((int)(entry.length & 0xFFFFFFFFL));
    }

    public StreamReader getReader()
    {
        return reader;
    }

    public DataStream getSource()
    {
        return this.reader.getBox();
    }

    public OffsetTable getOffsetTable()
    {
        return this.offsetTable;
    }

    public CaseAwareTreeMap getTables()
    {
        return this.tables;
    }
}
