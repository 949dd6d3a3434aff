/*
 * Expands a run-length stream byte by byte with a four-state machine. The first input byte is
 * stored as the marker and emits nothing, later bytes are copied through, and a marker byte starts
 * an escape. After the marker, 0 yields one literal marker byte, and any other value is a repeat
 * count for the byte that follows. The static encode feeds every input byte through one instance
 * and concatenates the pieces.
 */
package app.chart;

import java.io.IOException;

class RunLengthEncoder
{
    private byte runByte;

    private int runLength;

    private int state = 0;

    public RunLengthEncoder()
    {
        super();
    }

    private byte[] repeatByte(byte value, int count)
    {
        byte[] result = new byte[count];
        for (int i = 0; i < count; ++i)
        {
            result[i] = value;
        }

        return result;
    }

    public static byte[] encode(byte[] data)
        throws IOException
    {
        ByteArrayBuffer buf = new ByteArrayBuffer();
        try
        {
            RunLengthEncoder encoder = new RunLengthEncoder();
            for (int i = 0; i < data.length; ++i)
            {
                byte[] bufNew = encoder.encodeByte(data[i]);
                if (bufNew.length > 0)
                {
                    buf.write(bufNew, 0, bufNew.length);
                }
            }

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

    public byte[] encodeByte(byte value)
    {
        // Each call produces nothing, one byte or one run. The static encode skips the empty
        // results.
        byte[] result = ByteUtils.EMPTY;
        switch (this.state)
        {
            // Only the very first byte reaches state 0, and it becomes the marker for the rest of
            // the stream.
            case 0:
                this.runByte = value;
                this.state = 1;
                break;
            case 1:
                if (value == this.runByte)
                {
                    this.state = 2;
                }
                else
                {
                    result = this.repeatByte(value, 1);
                }

                break;
            // State 2 follows a marker. A 0 escapes a literal marker; any other value is saved as
            // an unsigned count from 1 to 255.
            case 2:
                if (value == 0)
                {
                    this.state = 1;
                    result = this.repeatByte(this.runByte, 1);
                }
                else
                {
                    this.runLength = value & 0xFF;
                    this.state = 3;
                }

                break;
            // State 3 repeats the byte runLength times and returns to state 1. With marker M, the
            // input M, A, M, 3, B, M, 0 outputs A, then B, B, B, then M.
            case 3:
                this.state = 1;
                result = this.repeatByte(value, this.runLength);
                break;
        }

        return result;
    }
}
