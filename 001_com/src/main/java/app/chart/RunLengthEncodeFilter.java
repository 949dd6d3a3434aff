/*
 * Encodes each write as a complete run-length stream in the PDF RunLengthDecode format, ending
 * with the end marker 128. A state machine compares each byte with the one before it, gathering
 * differing bytes into a literal buffer and counting equal bytes as a run.
 */
package app.chart;

import java.io.IOException;

class RunLengthEncodeFilter extends FilterOutput
{
    RunLengthEncodeFilter(DataStream sink)
    {
        super(sink);
    }

    /**
     * The length byte 257 - runLength tells the decoder to repeat the next byte. For example, a
     * run of 2 gives 255, and the maximum run of 128 gives 129.
     */
    private void writeRun(int theByte, int runLength)
        throws IOException
    {
        sink.writeByte((byte)(257 - runLength));
        sink.writeByte((byte)theByte);
    }

    private void writeLiteral(byte[] data, int runLength)
        throws IOException
    {
        // The length byte runLength - 1 tells the decoder to copy the next runLength bytes, taken
        // from the start of buffer, so runLength must be 1 to 128.
        sink.writeByte((byte)(runLength - 1));
        sink.write(data, 0, runLength);
    }

    @Override
    public void write(
        byte[] data,
        int off,
        int len)
        throws IOException
    {
        final int REPEAT = 3;
        final int LITERAL = 2;
        final int INITIALIZING = 1;

        byte[] buffer = new byte[128];
        int currByte = 0;
        int lastByte = 0;
        int state = 0;
        int runLength = 0;

        for (int i = 0; i < len; i++)
        {
            int p = off + i;
            // After the first byte, p is past off, so data[p - 1] is still inside the caller's
            // range.
            if (state != 0)
            {
                currByte = data[p] & 0xff;
                lastByte = data[p - 1] & 0xff;
            }

            switch (state)
            {
                case 0:
                    currByte = data[p] & 0xff;
                    state = INITIALIZING;
                    runLength = 0;
                    break;
                case INITIALIZING:
                    if (currByte == lastByte)
                    {
                        state = REPEAT;
                        runLength = 2;
                    }
                    else
                    {
                        buffer[0] = (byte)lastByte;
                        state = LITERAL;
                        runLength = 1;
                    }
                    break;
                case LITERAL:
                    if (currByte == lastByte)
                    {
                        writeLiteral(buffer, runLength);
                        state = REPEAT;
                        runLength = 2;
                    }
                    else
                    {
                        buffer[runLength++] = (byte)lastByte;
                        // The stored bytes exclude currByte, which is held back until the next
                        // comparison decides whether it starts a run.
                        if (runLength == 128)
                        {
                            writeLiteral(buffer, runLength);
                            state = INITIALIZING;
                            runLength = 0;
                        }
                    }
                    break;
                case REPEAT:
                    if (currByte != lastByte)
                    {
                        writeRun(lastByte, runLength);
                        state = INITIALIZING;
                        runLength = 0;
                    }
                    else
                    {
                        runLength++;
                        // A run of 128 is written at once, and state 0 then starts afresh with the
                        // next byte.
                        if (runLength == 128)
                        {
                            writeRun(currByte, runLength);
                            state = 0;
                        }
                    }
                    break;
                default:
                    throw new IllegalStateException("Unknown RLE state.");
            }

        }

        // The held-back currByte is flushed last. For example, input AAAB writes 254 A when B
        // arrives, ends in INITIALIZING with 0 B, then writes 128.
        switch (state)
        {
            case INITIALIZING:
            case LITERAL:
                buffer[runLength] = (byte)currByte;
                writeLiteral(buffer, runLength + 1);
                break;
            case REPEAT:
                writeRun(currByte, runLength);
                break;
            // State 0 here means a 128-byte run ended exactly at the end of the data. With empty
            // input it falls through to the default and throws IllegalStateException.
            case 0:
                if (len > 0)
                {
                    break;
                }
            default:
                throw new IllegalStateException("Unknown RLE state.");
        }

        this.sink.writeByte((byte)128);
    }
}
