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
        boolean stop = false;
        
        switch (getRecordIterator().getRecordType())
        {
            // These record types end the walk.
            case 523:
            case 524:
                stop = true;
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
                getStream().getSource().setPosition(getStream().getSource().getPosition() + 22);
                trailer = ImageProbe.readSizeOfFormat(getStream(), sz);

                break;
            }
        }

        return stop;
    }
    
    byte[] parseRecords()
    {
        iterateRecords(false);
        // Null if no such record was read; when several are read, the last one wins.
        return trailer;
    }
}
