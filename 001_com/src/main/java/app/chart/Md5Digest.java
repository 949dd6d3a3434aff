/*
 * Computes a 16-byte digest of a byte range in one call. computeDigest passes the bytes to Update,
 * which gathers them into 64-byte blocks for ProcessBlock; Finish then appends the padding from
 * CreatePadding, encodes the four registers and resets. The registers and the partial-block buffer
 * are state shared by these steps, and totalLength both places the next buffered byte and supplies
 * the bit count for the padding. The three rounds with shifts 3/7/11/19, 3/5/9/13 and 3/9/11/15
 * match MD4's compression function.
 */
package app.chart;

public class Md5Digest {
    /**
     * Chaining values: each ProcessBlock adds its round results into them, and EncodeState writes
     * them out.
     */
    private int regA;
    private int regB;
    private int regC;
    private int regD;
    /**
     * Holds a partial block between Update calls; only the first totalLength % 64 bytes are
     * pending data.
     */
    protected byte[] buffer = new byte[64];
    /**
     * Total bytes passed to Update, padding included once Finish runs. Only its value modulo 64
     * and, in CreatePadding, its value times eight are used.
     */
    protected long totalLength;

    public Md5Digest()
    {
        Reset();
    }

    // three rounds of sixteen steps over the sixteen little-endian words of one 64-byte block
    private void ProcessBlock(byte[] inputBuffer, int offset)
    {
        // The top byte needs no mask, because shifting left by 24 drops its sign-extended bits.
        // Each call reads 64 bytes from offset, so callers must supply a full block.
        int block00 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block01 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block02 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block03 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block04 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block05 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block06 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block07 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block08 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block09 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block10 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block11 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block12 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block13 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block14 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset++] << 24;
        int block15 = (int)inputBuffer[offset++] & 0xFF | ((int)inputBuffer[offset++] & 0xFF) << 8 | ((int)inputBuffer[offset++] & 0xFF) << 16 | (int)inputBuffer[offset] << 24;
        int a = this.regA;
        int b = this.regB;
        int c = this.regC;
        int d = this.regD;
        // Round one: each step adds the choice function (b & c | ~b & d) of the other registers
        // and the next word in order 0 to 15, then rotates by 3, 7, 11 or 19 in turn.
        int a1 = a + ((b & c | ~b & d) + block00);
        int a2 = a1 << 3 | a1 >>> 29;
        int d1 = d + ((a2 & b | ~a2 & c) + block01);
        int d2 = d1 << 7 | d1 >>> 25;
        int c1 = c + ((d2 & a2 | ~d2 & b) + block02);
        int c2 = c1 << 11 | c1 >>> 21;
        int b1 = b + ((c2 & d2 | ~c2 & a2) + block03);
        int b2 = b1 << 19 | b1 >>> 13;
        int a3 = a2 + ((b2 & c2 | ~b2 & d2) + block04);
        int a4 = a3 << 3 | a3 >>> 29;
        int d3 = d2 + ((a4 & b2 | ~a4 & c2) + block05);
        int d4 = d3 << 7 | d3 >>> 25;
        int c3 = c2 + ((d4 & a4 | ~d4 & b2) + block06);
        int c4 = c3 << 11 | c3 >>> 21;
        int b3 = b2 + ((c4 & d4 | ~c4 & a4) + block07);
        int b4 = b3 << 19 | b3 >>> 13;
        int a5 = a4 + ((b4 & c4 | ~b4 & d4) + block08);
        int a6 = a5 << 3 | a5 >>> 29;
        int d5 = d4 + ((a6 & b4 | ~a6 & c4) + block09);
        int d6 = d5 << 7 | d5 >>> 25;
        int c5 = c4 + ((d6 & a6 | ~d6 & b4) + block10);
        int c6 = c5 << 11 | c5 >>> 21;
        int b5 = b4 + ((c6 & d6 | ~c6 & a6) + block11);
        int b6 = b5 << 19 | b5 >>> 13;
        int a7 = a6 + ((b6 & c6 | ~b6 & d6) + block12);
        int a8 = a7 << 3 | a7 >>> 29;
        int d7 = d6 + ((a8 & b6 | ~a8 & c6) + block13);
        int d8 = d7 << 7 | d7 >>> 25;
        int c7 = c6 + ((d8 & a8 | ~d8 & b6) + block14);
        int c8 = c7 << 11 | c7 >>> 21;
        int b7 = b6 + ((c8 & d8 | ~c8 & a8) + block15);
        int b8 = b7 << 19 | b7 >>> 13;
        // Round two uses the majority function and one constant in every step, and takes words by
        // column (0, 4, 8, 12, then 1, 5, 9, 13 and so on).
        int a9 = a8 + ((c8 | d8) & b8 | c8 & d8) + block00 + 1518500249;
        a9 = a9 << 3 | a9 >>> 29;
        d = d8 + ((c8 | b8) & a9 | c8 & b8) + block04 + 1518500249;
        d = d << 5 | d >>> 27;
        c = c8 + ((b8 | a9) & d | b8 & a9) + block08 + 1518500249;
        c = c << 9 | c >>> 23;
        b = b8 + ((a9 | d) & c | a9 & d) + block12 + 1518500249;
        b = b << 13 | b >>> 19;
        a9 += ((d | c) & b | d & c) + block01 + 1518500249;
        a9 = a9 << 3 | a9 >>> 29;
        d += ((c | b) & a9 | c & b) + block05 + 1518500249;
        d = d << 5 | d >>> 27;
        c += ((b | a9) & d | b & a9) + block09 + 1518500249;
        c = c << 9 | c >>> 23;
        b += ((a9 | d) & c | a9 & d) + block13 + 1518500249;
        b = b << 13 | b >>> 19;
        a9 += ((d | c) & b | d & c) + block02 + 1518500249;
        a9 = a9 << 3 | a9 >>> 29;
        d += ((c | b) & a9 | c & b) + block06 + 1518500249;
        d = d << 5 | d >>> 27;
        c += ((b | a9) & d | b & a9) + block10 + 1518500249;
        c = c << 9 | c >>> 23;
        b += ((a9 | d) & c | a9 & d) + block14 + 1518500249;
        b = b << 13 | b >>> 19;
        a9 += ((d | c) & b | d & c) + block03 + 1518500249;
        a9 = a9 << 3 | a9 >>> 29;
        d += ((c | b) & a9 | c & b) + block07 + 1518500249;
        d = d << 5 | d >>> 27;
        c += ((b | a9) & d | b & a9) + block11 + 1518500249;
        c = c << 9 | c >>> 23;
        b += ((a9 | d) & c | a9 & d) + block15 + 1518500249;
        b = b << 13 | b >>> 19;
        // Round three XORs the other three registers, adds a second constant and takes words in
        // the order 0, 8, 4, 12, 2, 10, 6, 14, 1, 9, 5, 13, 3, 11, 7, 15.
        int a10 = a9 + (block00 + (b ^ c ^ d) + 1859775393);
        a10 = a10 << 3 | a10 >>> 29;
        int d9 = d + (block08 + (a10 ^ b ^ c) + 1859775393);
        d9 = d9 << 9 | d9 >>> 23;
        int c9 = c + (block04 + (d9 ^ a10 ^ b) + 1859775393);
        c9 = c9 << 11 | c9 >>> 21;
        int b9 = b + (block12 + (c9 ^ d9 ^ a10) + 1859775393);
        b9 = b9 << 15 | b9 >>> 17;
        int a11 = a10 + (block02 + (b9 ^ c9 ^ d9) + 1859775393);
        a11 = a11 << 3 | a11 >>> 29;
        d9 += block10 + (a11 ^ b9 ^ c9) + 1859775393;
        d9 = d9 << 9 | d9 >>> 23;
        c9 += block06 + (d9 ^ a11 ^ b9) + 1859775393;
        c9 = c9 << 11 | c9 >>> 21;
        b9 += block14 + (c9 ^ d9 ^ a11) + 1859775393;
        b9 = b9 << 15 | b9 >>> 17;
        a11 += block01 + (b9 ^ c9 ^ d9) + 1859775393;
        a11 = a11 << 3 | a11 >>> 29;
        d9 += block09 + (a11 ^ b9 ^ c9) + 1859775393;
        d9 = d9 << 9 | d9 >>> 23;
        c9 += block05 + (d9 ^ a11 ^ b9) + 1859775393;
        c9 = c9 << 11 | c9 >>> 21;
        b9 += block13 + (c9 ^ d9 ^ a11) + 1859775393;
        b9 = b9 << 15 | b9 >>> 17;
        a11 += block03 + (b9 ^ c9 ^ d9) + 1859775393;
        a11 = a11 << 3 | a11 >>> 29;
        d9 += block11 + (a11 ^ b9 ^ c9) + 1859775393;
        d9 = d9 << 9 | d9 >>> 23;
        c9 += block07 + (d9 ^ a11 ^ b9) + 1859775393;
        c9 = c9 << 11 | c9 >>> 21;
        b9 += block15 + (c9 ^ d9 ^ a11) + 1859775393;
        b9 = b9 << 15 | b9 >>> 17;
        // Adding rather than assigning chains this block onto every earlier one, and int overflow
        // wraps, giving addition modulo 2^32.
        this.regA += a11;
        this.regB += b9;
        this.regC += c9;
        this.regD += d9;
    }

    private byte[] Finish()
    {
        // Padding goes through Update like data, so it completes and processes the final one or
        // two blocks. Its bit count is taken before Update raises totalLength.
        byte[] paddingBytes = this.CreatePadding();
        this.Update(paddingBytes, 0, paddingBytes.length);
        byte[] hash = this.EncodeState();
        // Resetting after encoding lets the next computeDigest start from the initial registers
        // with an empty buffer.
        this.Reset();
        return hash;
    }

    private void Reset()
    {
        this.totalLength = 0L;
        this.regA = 1732584193;
        this.regB = -271733879;
        this.regC = -1732584194;
        this.regD = 271733878;
        for (int index = 0; index < this.buffer.length; ++index)
            this.buffer[index] = 0;
    }

    private void Update(byte[] inputBuffer, int startIndex, int length)
    {
        int bufferOffset = 0;
        // Counts the bytes already waiting in buffer, taken from the total before this call adds
        // length.
        int bufferUsed = (int)(this.totalLength % 64L);
        this.totalLength += (long)length;
        int index = 64 - bufferUsed;
        // There is enough input to complete the waiting block: fill it, process it, then hash each
        // further whole 64-byte run directly from inputBuffer.
        if (length >= index)
        {
            System.arraycopy(inputBuffer, startIndex, this.buffer, bufferUsed, index);
            this.ProcessBlock(this.buffer, 0);
            // index + 63 < length means a whole block remains at index. With 10 bytes waiting and
            // length 100, 54 bytes complete the buffer; 54 + 63 is not below 100, so the last 46
            // go to buffer[0..45], matching 110 % 64 = 46.
            while (index + 64 - 1 < length)
            {
                this.ProcessBlock(inputBuffer, startIndex + index);
                index += 64;
            }
        }
        else
        {
            // Too little input to fill the block, so all of it is appended after the waiting
            // bytes.
            bufferOffset = bufferUsed;
            index = 0;
        }
        // Returns when no input is left over, as when length equals the free space or is zero.
        if (index >= length)
            return;
        System.arraycopy(inputBuffer, startIndex + index, this.buffer, bufferOffset, length - index);
    }

    private byte[] EncodeState()
    {
        byte[] state = new byte[16];
        state[0] = (byte)this.regA;
        state[1] = (byte)(this.regA >>> 8);
        state[2] = (byte)(this.regA >>> 16);
        state[3] = (byte)(this.regA >>> 24);
        state[4] = (byte)this.regB;
        state[5] = (byte)(this.regB >>> 8);
        state[6] = (byte)(this.regB >>> 16);
        state[7] = (byte)(this.regB >>> 24);
        state[8] = (byte)this.regC;
        state[9] = (byte)(this.regC >>> 8);
        state[10] = (byte)(this.regC >>> 16);
        state[11] = (byte)(this.regC >>> 24);
        state[12] = (byte)this.regD;
        state[13] = (byte)(this.regD >>> 8);
        state[14] = (byte)(this.regD >>> 16);
        state[15] = (byte)(this.regD >>> 24);
        return state;
    }

    private byte[] CreatePadding()
    {
        int usedBytes = (int)(this.totalLength % 64L);
        // Pads so that data plus padding ends 8 bytes short of a 64-byte boundary, and the 8-byte
        // length completes it. With 3 bytes used, length is 53 and the padding is 61 bytes (3 + 61
        // = 64); with 56 used, length is 64 and the padding spills into one more block (56 + 72 =
        // 128).
        int length = usedBytes >= 56 ? 120 - usedBytes : 56 - usedBytes;
        byte[] padding = new byte[length + 8];
        // A single set top bit in the first byte; the zeros after it come from the array
        // allocation.
        padding[0] = (byte)128;
        // The bit count wraps modulo 2^64 and is stored least significant byte first in the last 8
        // bytes.
        long bitCount = this.totalLength << 3;
        int pos = length;
        padding[pos++] = (byte)bitCount;
        padding[pos++] = (byte)(bitCount >>> 8);
        padding[pos++] = (byte)(bitCount >>> 16);
        padding[pos++] = (byte)(bitCount >>> 24);
        padding[pos++] = (byte)(bitCount >>> 32);
        padding[pos++] = (byte)(bitCount >>> 40);
        padding[pos++] = (byte)(bitCount >>> 48);
        padding[pos] = (byte)(bitCount >>> 56);
        return padding;
    }

    public byte[] computeDigest(byte[] inputBuffer, int offset, int count)
    {
        // The count bytes from offset are hashed as one whole message. This is the only public
        // entry, so input cannot be added in parts.
        this.Update(inputBuffer, offset, count);
        return this.Finish();
    }
}
