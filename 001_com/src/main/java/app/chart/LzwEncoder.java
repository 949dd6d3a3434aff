/*
 * LZW-compresses each write into the sink as a complete code sequence: clear code 256,
 * variable-width codes of 9 to 12 bits packed most significant bit first, end code 257, and a
 * zero-padded last byte. When built with a predictor other than 1, the data first passes through
 * PredictorEncoder. Tables are cleared and bit state is reset on every write, so separate writes
 * produce independent sequences.
 */
package app.chart;

import java.io.IOException;

class LzwEncoder extends FilterOutput
{
    private ByteArrayBuffer input;
    private int bitBuffer;
    private int bitMask;
    private int codeSize;
    /**
     * Open-addressed string table. codes holds each slot's code, or -1 when the slot is free,
     * while prefixes and suffixes hold the string that the entry extends.
     */
    private int[] codes = new int[5021];
    private int[] prefixes = new int[5021];
    private byte[] suffixes = new byte[5021];
    private PredictorEncoder predictor;

    public LzwEncoder(DataStream sink)
    {
        super(sink);
    }

    public LzwEncoder(
        DataStream sink,
        int predictor,
        int colorComponents,
        int bitsPerComponent,
        int columns)
    {
        this(sink);

        if (predictor != 1)
        {
            this.predictor = new PredictorEncoder(predictor,
                colorComponents, bitsPerComponent, columns);
        }
        else
        {
            this.predictor = null;
        }
    }

    // Open-addressing lookup in the string table; returns the slot of the entry or a free one.
    private int findSlot(
        int prefix,
        int suffix)
    {
        // The hash mixes suffix and prefix; for example, at 9 bits, prefix 65 and suffix 66 give
        // (66 << 1) ^ 65 = 197. Both operands fit in 12 bits, so the index stays below 4096,
        // inside the 5021 slots. Probing steps down by 5021 - index, wrapping below zero, until it
        // finds a free slot or a match.
        int index = (suffix << (this.codeSize - 8)) ^ prefix;
        int offset = (index == 0) ? 1 : (5021 - index);

        while (true)
        {
            if (this.codes[index] == -1)
            {
                break;
            }

            if ((this.prefixes[index] == prefix) && (this.suffixes[index] == (byte)suffix))
            {
                break;
            }

            index -= offset;
            if (index < 0)
            {
                index += 5021;
            }
        }

        return index;
    }

    private void writeCode(int code)
        throws IOException
    {
        // Emits exactly codeSize bits, highest first. For example, code 256 at 9 bits is a 1
        // followed by eight zeros.
        for (int i = (1 << (this.codeSize - 1)); i != 0; i = i >> 1)
        {
            writeBit((i & code) != 0);
        }
    }

    private void writeBit(boolean bit)
        throws IOException
    {
        if (bit)
        {
            this.bitBuffer |= this.bitMask;
        }

        this.bitMask = this.bitMask >> 1;
        if (this.bitMask == 0)
        {
            this.sink.writeByte((byte)this.bitBuffer);
            this.bitBuffer = 0;
            this.bitMask = 0x80;
        }
    }

    private void resetState()
    {
        this.bitBuffer = 0;
        this.bitMask = 0x80;
        this.codeSize = 9;
    }

    private void clearTable()
    {
        for (int i = 0; i < this.codes.length; i++)
        {
            this.codes[i] = -1;
        }
    }

    private void flushBits()
        throws IOException
    {
        // Writes the partial byte only when bits are pending; its unused low bits stay zero.
        if (this.bitMask != 0x80)
        {
            this.sink.writeByte((byte)this.bitBuffer);
        }
    }

    private void encode()
        throws IOException
    {
        // On empty input, prefix becomes 257, so the output is clear, 257, 257.
        int prefix = this.input.readByte();
        if (prefix == -1)
        {
            prefix = 257;
        }
        writeCode(256);
        int nextCode = 258;

        while (true)
        {
            int suffix = this.input.readByte();
            if (suffix == -1)
            {
                break;
            }
            int index = findSlot(prefix, suffix);
            // The width grows when nextCode reaches 1 << codeSize, so at 512 it goes from 9 to 10
            // bits. At 4096 with 12 bits, the pending prefix is written, then the table is cleared
            // and a clear code is written.
            if (nextCode == (1 << this.codeSize))
            {
                if (this.codeSize < 12)
                {
                    this.codeSize++;
                }
                else
                {
                    writeCode(prefix);
                    clearTable();
                    writeCode(256);
                    this.codeSize = 9;
                    nextCode = 258;
                    prefix = suffix;
                    continue;
                }
            }

            // A known string is extended by taking its code as the new prefix. Otherwise the new
            // string gets nextCode, the prefix's code is emitted, and matching restarts at the
            // suffix byte.
            if (this.codes[index] != -1)
            {
                prefix = this.codes[index];
            }
            else
            {
                this.codes[index] = nextCode;
                nextCode++;
                this.prefixes[index] = prefix;
                this.suffixes[index] = (byte)suffix;

                writeCode(prefix);
                prefix = suffix;
            }
        }

        // Flushes the last pending string before the end code.
        writeCode(prefix);
        writeCode(257);
        flushBits();
    }

    @Override
    public void write(
        byte[] data,
        int off,
        int len)
        throws IOException
    {
        if (this.predictor != null)
        {
            this.input = this.predictor.apply(new ByteArrayBuffer(data, off, len));
            // Rewinds the predictor output so that encode reads it from the start.
            this.input.setPosition(0);
        }
        else
        {
            this.input = new ByteArrayBuffer(data, off, len);
        }

        resetState();
        clearTable();
        encode();
    }
}
