package app.chart;

import java.io.IOException;

class TrailerParser extends WmfRecordProcessor
{
    private byte[] trailer;
    
    public TrailerParser(Metafile aMetafile)
    {
        super(aMetafile);
    }

    @Override
    protected boolean processNextRecord() throws IOException
    {
        boolean keepGoing = false;
        
        switch (getRecordIterator().getRecordType())
        {
            // The window records are passed over; any other record ends the walk.
            case 523:
            case 524:
                keepGoing = true;
                break;

            case 3907:
            {
                // skip 22 bytes and read the remainder of the record
                int sz = getRecordIterator().getRecordSize() - 22;
                // A record shorter than the 22-byte prefix is skipped, keeping any trailer already
                // read.
                if (sz < 0)
                {
                    break;
                }
                getStream().skip(22);
                trailer = getStream().readBytes(sz);

                break;
            }
        }

        return keepGoing;
    }
    
    byte[] parseRecords()
    {
        iterateRecords(false);
        // Null unless a stretched DIB follows the window records.
        return trailer;
    }
}
