/*
 * Turns a compressed byte array back into bytes. decompress reads a flag bit and a 24-bit output
 * size, then decodeBlock reads symbols from a fresh LzDecoderState until that many bytes are
 * written. Symbols below 256 are literals, the three copy codes repeat one byte from 2, 4 or 6
 * back, and the other codes are matches whose distance and length take further table reads. Copies
 * come from the output so far, by seeking in the same buffer, or from the preset window when they
 * reach before its start.
 */
package app.chart;

import java.io.IOException;

class LzDecompressor
{
    private static byte readCopyByte(LzDecoderState dstate, DataStream input, int copyValue)
    {
        // Copies one byte from copyValue bytes back; with 2, 4 or 6 it always passes both checks
        // in readCopyValue.
        byte[] result = readCopyValue(dstate, input, copyValue, 1);
        return result[0];
    }

    private static int readDistance(LzDecoderState dstate, BitReader input, int symbol)
    {
        int dist = 0;
        // The low two bits of this value are a base-4 digit, and bit value 4 asks for another
        // digit from the distance table. Symbol 261 gives 5, which is digit 1 plus a further read;
        // a read of 2 gives (1 << 2) + 2 = 6, which stops, so the result is 8.
        int numBits = (symbol - 256) % 8;
        while (true)
        {
            dist = (dist << 2) + (numBits & 3);
            if ((numBits & 4) == 0)
            {
                break;
            }
            numBits = dstate.getDistanceTable().readSymbol(input);
        }
        return dist + 2;
    }

    private static byte[] decodeBlock(BitReader br, int size) throws IOException {
        if (size == 0)
        {
            // A zero size reads no symbols and builds no decoder state.
            return TemplateCheck.emptyBytes();
        }
        byte[] result;
        ByteArrayBuffer bs = new ByteArrayBuffer(size);
        try {
            LzDecoderState dstate = new LzDecoderState(size);
            // The size is checked only between symbols, so a match that ends past size is still
            // written whole.
            while (bs.getPosition() < size)
            {
                int symbol = dstate.getSymbolTable().readSymbol(br);
                if (symbol < 256)
                {
                    bs.writeByte((byte) symbol);
                }
                else if (symbol == dstate.getCopy2Code())
                {
                    byte value = readCopyByte(dstate, bs, 2);
                    bs.writeByte(value);
                }
                else if (symbol == dstate.getCopy4Code())
                {
                    byte value = readCopyByte(dstate, bs, 4);
                    bs.writeByte(value);
                }
                else if (symbol == dstate.getCopy6Code())
                {
                    byte value = readCopyByte(dstate, bs, 6);
                    bs.writeByte(value);
                }
                else
                {
                    // distNumBits holds the distance from readDistance and size2 the length from
                    // decodeLengthValue; a length of 512 or more adds one to the distance.
                    int distNumBits = readDistance(dstate, br, symbol);
                    int size2 = decodeLengthValue(dstate, br, symbol);
                    if (size2 >= 512)
                    {
                        distNumBits++;
                    }
                    // Takes distNumBits bytes starting size2 + distNumBits - 1 bytes back:
                    // distance 8 and length 4 read 8 bytes from 11 back. Because size2 is at least
                    // 1, the count never exceeds that offset.
                    int sourceOffset = size2 + distNumBits - 1;
                    byte[] copyResult = readCopyValue(dstate, bs, sourceOffset, distNumBits);
                    bs.write(copyResult, 0, copyResult.length);
                }
            }
            result = bs.toByteArray();
        } finally {
            if (bs != null)
            {
                bs.close();
            }
        }
        return result;
    }

    private static byte[] readHistory(DataStream input, long offset, int count)
    {
        // The stream being read is also the output being written, so its position is saved and
        // restored around the read.
        long returnPos = input.getPosition();
        byte[] result = new byte[count];
        input.setPosition(offset);
        input.read(result, 0, count);
        input.setPosition(returnPos);
        return result;
    }

    // bytes before the start of the output come from the preset window, the rest from the output so far
    private static byte[] readCopyValue(LzDecoderState dstate, DataStream input, int copyValue, int count)
    {
        byte[] state = dstate.getWindow();
        // The first check allows a start at most the window's length before the output start; the
        // second keeps every copied byte before the current position.
        if (input.getPosition() - copyValue < -state.length)
        {
            throw new IllegalStateException("Invalid copy item offset.");
        }
        if (count > copyValue)
        {
            throw new IllegalStateException("Invalid copy item length.");
        }
        byte[] result = new byte[count];
        long copy1, copyWindow, copyHistory;
        long offset = input.getPosition() - copyValue;
        // With position 3, copyValue 5 and count 4, offset is -2. Window bytes 7166 and 7167 fill
        // result[0..1], then output bytes 0 and 1 fill result[2..3].
        if (offset < 0)
        {
            long windowOffset = state.length + offset;
            copyWindow = Math.min((long) state.length - windowOffset, (long) count);
            System.arraycopy(state, (int)windowOffset, result, 0, (int)copyWindow);
        }
        if (offset + count > 0)
        {
            copy1 = Math.max(0, offset);
            copyHistory = offset + count - copy1;
            byte[] histResult = readHistory(input, copy1, (int)copyHistory);
            System.arraycopy(histResult, 0, result, count - (int)copyHistory, (int)copyHistory);
        }
        return result;
    }

    public static byte[] decompress(byte[] compressBytes) throws IOException {
        return decompressWithFlag(compressBytes, 0);
    }

    private static byte[] decompressWithFlag(byte[] compressBytes, int flag) throws IOException {
        byte[] result;
        if ((compressBytes == null) || (compressBytes.length == 0))
        {
            throw new IllegalArgumentException("data");
        }
        ByteArrayBuffer bs = new ByteArrayBuffer(compressBytes);
        try {
            BitReader br = new BitReader(bs, true);
            boolean reverse = false;
            // with flag 0 the first bit tells whether the decoded data still needs the final transform
            if (flag == 0)
            {
                reverse = br.readBit();
            }
            // the next 24 bits hold the decompressed size
            long newSize = br.readBits(24);
            // The size read above is at most 2^24 - 1 and is the exact stopping point for
            // decodeBlock.
            byte[] dresult = decodeBlock(br, (int)newSize);
            if (!reverse)
            {
                result = dresult;
            }
            else
            {
                result = RunLengthEncoder.encode(dresult);
            }
        } finally {
            if (bs != null)
            {
                bs.close();
            }
        }
        return result;
    }
    private static int decodeLengthValue(LzDecoderState dstate, BitReader br, int symbol)
    {
        // Each group of eight match codes adds one more 3-bit length digit. Symbol 261 reads one
        // digit, so a read of 3 gives length 4; symbol 270 reads two, so reads of 1 and 2 give 10
        // + 1 = 11.
        int sourceOffset = (symbol - 256) / 8 + 1;
        int num = 0;
        for (int index = 0; index < sourceOffset; index++)
        {
            num = (num << 3) + dstate.getLengthTable().readSymbol(br);
        }
        return num + 1;
    }
}
