/*
 * Computes a 20-byte message digest in the SHA-1 block layout. Input is cut into 64-byte blocks,
 * and each block is expanded into an 80-word schedule and mixed into five 32-bit chaining words,
 * which are finally written out big-endian. update keeps a partial block in a buffer and
 * compresses full blocks straight from the caller's array, so data may arrive in pieces of any
 * size. getOutput pads what is still buffered with a marker byte, zeros and the total bit length,
 * compresses the last one or two blocks and reads the chaining words out. The chaining words get
 * their starting values only in reset, and getOutput does not restore them, so reset has to run
 * before each new message.
 */
package app.chart;

/**
 * All 32-bit arithmetic is done in long fields and locals, so the high 32 bits may hold carries;
 * every read masks with 4294967295L to keep only the low 32 bits.
 */
public class Sha1Digest extends ByteTransformer {
    /**
     * Holds the bytes of an unfinished block between update calls; only the first bufferOffset
     * bytes are meaningful.
     */
    private byte[] buffer = new byte[64];
    /**
     * Bytes already fed through processBlock, always a multiple of 64; padMessage adds the
     * buffered count to it to get the message length.
     */
    private long byteCount;
    /**
     * Number of pending bytes in buffer, kept in the range 0 to 63 after every update call.
     */
    private int bufferOffset;
    /**
     * Five chaining words; after the feed-forward add they can exceed 32 bits, which is harmless
     * because every use masks them.
     */
    private long[] state = new long[5];
    /**
     * Message schedule for the current block, rebuilt from scratch on every processBlock call, so
     * it carries nothing between blocks.
     */
    private long[] words = new long[80];

    /**
     * Compresses the 64 bytes starting at inOff into state; the caller must make sure inOff + 64
     * does not run past the array.
     */
    private void processBlock(byte[] input, int inOff) {
        // Counted here rather than in update so that both direct blocks and buffered blocks are
        // included; padding blocks are counted too, after padMessage has already read the value.
        byteCount += 64L;

        // Loads 16 big-endian 32-bit words; for bytes 0x01, 0x02, 0x03, 0x04 the word is 16909060.
        for (int i = 0; i < 16; ++i) {
            int pos = i * 4 + inOff;
            // Each byte is masked with 255 first so that a negative Java byte does not sign-extend
            // into the upper bits.
            int high = (input[pos] & 255) << 24 | (input[pos + 1] & 255) << 16 | (input[pos + 2] & 255) << 8;
            this.words[i] = input[pos + 3] & 255 | high;
        }

        // Each later word is the XOR of the words 3, 8, 14 and 16 places back, rotated left by one
        // bit.
        for (int i = 16; i < 80; ++i) {
            long mixed = this.words[i - 3] & 4294967295L;
            mixed ^= this.words[i - 8] & 4294967295L;
            mixed ^= this.words[i - 14] & 4294967295L;
            mixed ^= this.words[i - 16] & 4294967295L;
            // Rotate-left by one within 32 bits: the top bit moves to bit 0. For mixed =
            // 2147483649 (bits 31 and 0 set) the right shift gives 1 and the masked left shift
            // gives 2, so the word becomes 3.
            this.words[i] = (mixed & 4294967295L) >> 31 & 4294967295L | mixed << 1 & 4294967295L & 4294967295L;
        }

        // Working copies of the chaining words; the steps below rotate which name plays which role
        // instead of shuffling values, so the code pattern repeats every five steps.
        long a = this.state[0];
        long b = this.state[1];
        long c = this.state[2];
        long d = this.state[3];
        long e = this.state[4];

        // Rounds 0-19
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + ((c & 4294967295L ^ d & 4294967295L) & (b & 4294967295L) ^ d & 4294967295L) + 1518500249L
                + (this.words[0] & 4294967295L));
        // Rotating b left by 30 is written as a right shift by 2 joined with a left shift by 30.
        // Each step adds rotl5 of the newest value, a bit function of the other three, the group
        // constant and one schedule word into the oldest value, then rotates the value that was
        // used as the function selector by 30.
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        // In this group the bit function picks, bit by bit, the second argument where the first is
        // 1 and the third where it is 0: (b ^ c) & a ^ c. With a = 12, b = 10 and c = 5 it gives
        // 13, which is 8 from b plus 5 from c.
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + ((b & 4294967295L ^ c & 4294967295L) & (a & 4294967295L) ^ c & 4294967295L) + 1518500249L
                + (this.words[1] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        // The sum on the right may reach past 32 bits; the carry is kept in the long and dropped
        // by the masks when the value is read in a later step.
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + ((a & 4294967295L ^ b & 4294967295L) & (e & 4294967295L) ^ b & 4294967295L) + 1518500249L
                + (this.words[2] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + ((e & 4294967295L ^ a & 4294967295L) & (d & 4294967295L) ^ a & 4294967295L) + 1518500249L
                + (this.words[3] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + ((d & 4294967295L ^ e & 4294967295L) & (c & 4294967295L) ^ e & 4294967295L) + 1518500249L
                + (this.words[4] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + ((c & 4294967295L ^ d & 4294967295L) & (b & 4294967295L) ^ d & 4294967295L) + 1518500249L
                + (this.words[5] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + ((b & 4294967295L ^ c & 4294967295L) & (a & 4294967295L) ^ c & 4294967295L) + 1518500249L
                + (this.words[6] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + ((a & 4294967295L ^ b & 4294967295L) & (e & 4294967295L) ^ b & 4294967295L) + 1518500249L
                + (this.words[7] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + ((e & 4294967295L ^ a & 4294967295L) & (d & 4294967295L) ^ a & 4294967295L) + 1518500249L
                + (this.words[8] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + ((d & 4294967295L ^ e & 4294967295L) & (c & 4294967295L) ^ e & 4294967295L) + 1518500249L
                + (this.words[9] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + ((c & 4294967295L ^ d & 4294967295L) & (b & 4294967295L) ^ d & 4294967295L) + 1518500249L
                + (this.words[10] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + ((b & 4294967295L ^ c & 4294967295L) & (a & 4294967295L) ^ c & 4294967295L) + 1518500249L
                + (this.words[11] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + ((a & 4294967295L ^ b & 4294967295L) & (e & 4294967295L) ^ b & 4294967295L) + 1518500249L
                + (this.words[12] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + ((e & 4294967295L ^ a & 4294967295L) & (d & 4294967295L) ^ a & 4294967295L) + 1518500249L
                + (this.words[13] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + ((d & 4294967295L ^ e & 4294967295L) & (c & 4294967295L) ^ e & 4294967295L) + 1518500249L
                + (this.words[14] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + ((c & 4294967295L ^ d & 4294967295L) & (b & 4294967295L) ^ d & 4294967295L) + 1518500249L
                + (this.words[15] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + ((b & 4294967295L ^ c & 4294967295L) & (a & 4294967295L) ^ c & 4294967295L) + 1518500249L
                + (this.words[16] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + ((a & 4294967295L ^ b & 4294967295L) & (e & 4294967295L) ^ b & 4294967295L) + 1518500249L
                + (this.words[17] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + ((e & 4294967295L ^ a & 4294967295L) & (d & 4294967295L) ^ a & 4294967295L) + 1518500249L
                + (this.words[18] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + ((d & 4294967295L ^ e & 4294967295L) & (c & 4294967295L) ^ e & 4294967295L) + 1518500249L
                + (this.words[19] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;

        // Rounds 20-39
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 1859775393L + (this.words[20] & 4294967295L));
        // From step 20 on, the bit function is the XOR of the three non-selected values, and the
        // additive constant changes; the name rotation and the 30-bit rotation stay the same.
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        // The three XOR operands are the previous step's names shifted by one position, matching
        // the five-step cycle of roles.
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 1859775393L + (this.words[21] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 1859775393L + (this.words[22] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 1859775393L + (this.words[23] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 1859775393L + (this.words[24] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 1859775393L + (this.words[25] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 1859775393L + (this.words[26] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 1859775393L + (this.words[27] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 1859775393L + (this.words[28] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 1859775393L + (this.words[29] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 1859775393L + (this.words[30] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 1859775393L + (this.words[31] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 1859775393L + (this.words[32] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 1859775393L + (this.words[33] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 1859775393L + (this.words[34] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 1859775393L + (this.words[35] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 1859775393L + (this.words[36] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 1859775393L + (this.words[37] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 1859775393L + (this.words[38] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 1859775393L + (this.words[39] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;

        // Rounds 40-59
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27) + (b & 4294967295L
                & (c & 4294967295L) | b & 4294967295L & (d & 4294967295L)
                | c & 4294967295L & (d & 4294967295L)) + 2400959708L + (this.words[40] & 4294967295L));
        // Steps 40 to 59 use the majority function: a result bit is 1 when at least two of the
        // three inputs have that bit set.
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        // Majority example on single bits: inputs 1, 1, 0 give 1 and inputs 1, 0, 0 give 0, so (a
        // & b) | (a & c) | (b & c) matches a two-out-of-three vote per bit.
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27) + (a & 4294967295L
                & (b & 4294967295L) | a & 4294967295L & (c & 4294967295L)
                | b & 4294967295L & (c & 4294967295L)) + 2400959708L + (this.words[41] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27) + (e & 4294967295L
                & (a & 4294967295L) | e & 4294967295L & (b & 4294967295L)
                | a & 4294967295L & (b & 4294967295L)) + 2400959708L + (this.words[42] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27) + (d & 4294967295L
                & (e & 4294967295L) | d & 4294967295L & (a & 4294967295L)
                | e & 4294967295L & (a & 4294967295L)) + 2400959708L + (this.words[43] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27) + (c & 4294967295L
                & (d & 4294967295L) | c & 4294967295L & (e & 4294967295L)
                | d & 4294967295L & (e & 4294967295L)) + 2400959708L + (this.words[44] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27) + (b & 4294967295L
                & (c & 4294967295L) | b & 4294967295L & (d & 4294967295L)
                | c & 4294967295L & (d & 4294967295L)) + 2400959708L + (this.words[45] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27) + (a & 4294967295L
                & (b & 4294967295L) | a & 4294967295L & (c & 4294967295L)
                | b & 4294967295L & (c & 4294967295L)) + 2400959708L + (this.words[46] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27) + (e & 4294967295L
                & (a & 4294967295L) | e & 4294967295L & (b & 4294967295L)
                | a & 4294967295L & (b & 4294967295L)) + 2400959708L + (this.words[47] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27) + (d & 4294967295L
                & (e & 4294967295L) | d & 4294967295L & (a & 4294967295L)
                | e & 4294967295L & (a & 4294967295L)) + 2400959708L + (this.words[48] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27) + (c & 4294967295L
                & (d & 4294967295L) | c & 4294967295L & (e & 4294967295L)
                | d & 4294967295L & (e & 4294967295L)) + 2400959708L + (this.words[49] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27) + (b & 4294967295L
                & (c & 4294967295L) | b & 4294967295L & (d & 4294967295L)
                | c & 4294967295L & (d & 4294967295L)) + 2400959708L + (this.words[50] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27) + (a & 4294967295L
                & (b & 4294967295L) | a & 4294967295L & (c & 4294967295L)
                | b & 4294967295L & (c & 4294967295L)) + 2400959708L + (this.words[51] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27) + (e & 4294967295L
                & (a & 4294967295L) | e & 4294967295L & (b & 4294967295L)
                | a & 4294967295L & (b & 4294967295L)) + 2400959708L + (this.words[52] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27) + (d & 4294967295L
                & (e & 4294967295L) | d & 4294967295L & (a & 4294967295L)
                | e & 4294967295L & (a & 4294967295L)) + 2400959708L + (this.words[53] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27) + (c & 4294967295L
                & (d & 4294967295L) | c & 4294967295L & (e & 4294967295L)
                | d & 4294967295L & (e & 4294967295L)) + 2400959708L + (this.words[54] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27) + (b & 4294967295L
                & (c & 4294967295L) | b & 4294967295L & (d & 4294967295L)
                | c & 4294967295L & (d & 4294967295L)) + 2400959708L + (this.words[55] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27) + (a & 4294967295L
                & (b & 4294967295L) | a & 4294967295L & (c & 4294967295L)
                | b & 4294967295L & (c & 4294967295L)) + 2400959708L + (this.words[56] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27) + (e & 4294967295L
                & (a & 4294967295L) | e & 4294967295L & (b & 4294967295L)
                | a & 4294967295L & (b & 4294967295L)) + 2400959708L + (this.words[57] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27) + (d & 4294967295L
                & (e & 4294967295L) | d & 4294967295L & (a & 4294967295L)
                | e & 4294967295L & (a & 4294967295L)) + 2400959708L + (this.words[58] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27) + (c & 4294967295L
                & (d & 4294967295L) | c & 4294967295L & (e & 4294967295L)
                | d & 4294967295L & (e & 4294967295L)) + 2400959708L + (this.words[59] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;

        // Rounds 60-79
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 3395469782L
                + (this.words[60] & 4294967295L));
        // The last twenty steps go back to the three-way XOR but add a different constant from the
        // one used in steps 20 to 39.
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 3395469782L
                + (this.words[61] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 3395469782L
                + (this.words[62] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 3395469782L
                + (this.words[63] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 3395469782L
                + (this.words[64] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 3395469782L
                + (this.words[65] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 3395469782L
                + (this.words[66] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 3395469782L
                + (this.words[67] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 3395469782L
                + (this.words[68] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 3395469782L
                + (this.words[69] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 3395469782L
                + (this.words[70] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 3395469782L
                + (this.words[71] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 3395469782L
                + (this.words[72] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 3395469782L
                + (this.words[73] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 3395469782L
                + (this.words[74] & 4294967295L));
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;
        e = (e & 4294967295L) + ((a << 5 & 4294967295L | (a & 4294967295L) >> 27)
                + (b & 4294967295L ^ c & 4294967295L ^ d & 4294967295L) + 3395469782L
                + (this.words[75] & 4294967295L));
        b = (b & 4294967295L) >> 2 | b << 30 & 4294967295L;
        d = (d & 4294967295L) + ((e << 5 & 4294967295L | (e & 4294967295L) >> 27)
                + (a & 4294967295L ^ b & 4294967295L ^ c & 4294967295L) + 3395469782L
                + (this.words[76] & 4294967295L));
        a = (a & 4294967295L) >> 2 | a << 30 & 4294967295L;
        c = (c & 4294967295L) + ((d << 5 & 4294967295L | (d & 4294967295L) >> 27)
                + (e & 4294967295L ^ a & 4294967295L ^ b & 4294967295L) + 3395469782L
                + (this.words[77] & 4294967295L));
        e = (e & 4294967295L) >> 2 | e << 30 & 4294967295L;
        b = (b & 4294967295L) + ((c << 5 & 4294967295L | (c & 4294967295L) >> 27)
                + (d & 4294967295L ^ e & 4294967295L ^ a & 4294967295L) + 3395469782L
                + (this.words[78] & 4294967295L));
        d = (d & 4294967295L) >> 2 | d << 30 & 4294967295L;
        a = (a & 4294967295L) + ((b << 5 & 4294967295L | (b & 4294967295L) >> 27)
                + (c & 4294967295L ^ d & 4294967295L ^ e & 4294967295L) + 3395469782L
                + (this.words[79] & 4294967295L));
        // After 80 steps the roles have cycled 16 full times, so a to e once again line up with
        // state[0] to state[4] for the feed-forward add.
        c = (c & 4294967295L) >> 2 | c << 30 & 4294967295L;

        // Adds the block result to the previous chaining value; the sum may carry into bit 32,
        // which later masks discard.
        this.state[0] = (a & 4294967295L) + (this.state[0] & 4294967295L);
        this.state[1] = (b & 4294967295L) + (this.state[1] & 4294967295L);
        this.state[2] = (this.state[2] & 4294967295L) + (c & 4294967295L);
        this.state[3] = (this.state[3] & 4294967295L) + (d & 4294967295L);
        this.state[4] = (this.state[4] & 4294967295L) + (e & 4294967295L);
    }

    /**
     * Builds the final one or two blocks from the length pending bytes at offset and compresses
     * them; byteCount must not yet include these bytes.
     */
    private void padMessage(byte[] input, int offset, int length) {
        // Message length in bytes, later turned into bits for the trailer.
        long totalLength = length + this.byteCount;
        // Because byteCount is a multiple of 64 and length is at most 63, totalLength % 64 equals
        // length. For length 3, padLength is 53, so marker, zeros and the 8-byte length end
        // exactly at byte 64.
        int padLength = 56 - (int) (totalLength % 64L);
        // If fewer than 9 bytes remain in the block (length 56 to 63), the 8-byte length cannot
        // fit after the marker, so padding runs into a second block. For length 60, padLength
        // becomes 60 and the buffer becomes 128 bytes.
        if (padLength < 1) {
            padLength += 64;
        }

        // The size is always 64 or 128, since length + padLength is 56 or 120.
        byte[] padded = new byte[length + padLength + 8];

        int i;
        for(i = 0; i < length; ++i) {
            padded[i] = input[i + offset];
        }

        // A single 1 bit right after the message data, stored as the byte value -128, marks where
        // the data ends.
        padded[length] = -128;

        for(i = length + 1; i < length + padLength; ++i) {
            padded[i] = 0;
        }

        // The bit count (bytes shifted left by 3) goes into the last 8 bytes. A 3-byte message
        // writes 24 there.
        this.writeLengthBigEndian(totalLength << 3, padded, length + padLength);
        this.processBlock(padded, 0);
        // The second block is compressed only when the padding overflowed into it; processBlock
        // also adds these padding bytes to byteCount.
        if (padLength + length + 8 == 128) {
            this.processBlock(padded, 64);
        }

    }

    /**
     * Stores the 64-bit value into out[offset] through out[offset + 7], most significant byte
     * first; the array must have room for all 8 bytes.
     */
    void writeLengthBigEndian(long length, byte[] out, int offset) {
        int pos1 = offset + 1;
        // The cast to int and then to byte keeps only the low 8 bits of each shifted value, so
        // each write stores one byte of length.
        out[offset] = (byte)((int)(length >> 56));
        int pos2 = pos1 + 1;
        out[pos1] = (byte)((int)(length >> 48));
        int pos3 = pos2 + 1;
        out[pos2] = (byte)((int)(length >> 40));
        int pos4 = pos3 + 1;
        out[pos3] = (byte)((int)(length >> 32));
        int pos5 = pos4 + 1;
        out[pos4] = (byte)((int)(length >> 24));
        int pos6 = pos5 + 1;
        out[pos5] = (byte)((int)(length >> 16));
        out[pos6] = (byte)((int)(length >> 8));
        // Advances to offset + 7 so that the lowest byte ends up last.
        ++pos6;
        out[pos6] = (byte)((int)length);
    }

    /**
     * Adds length bytes from offset. A partial block is first completed from the new input, then
     * whole blocks are compressed in place, and any remainder is kept in buffer for a later call
     * or for getOutput.
     */
    @Override
    protected void update(byte[] input, int offset, int length) {
        int count;
        // Pending bytes have to be completed into a full block first so that block boundaries stay
        // aligned with the total stream.
        if (this.bufferOffset != 0) {
            // Example: with 10 bytes pending and 100 new ones, 54 complete the buffer, that block
            // is compressed, and 46 bytes go on to the steps below.
            if (length >= 64 - this.bufferOffset) {
                count = 64 - this.bufferOffset;
                System.arraycopy(input, offset, this.buffer, this.bufferOffset, count);
                this.processBlock(this.buffer, 0);
                this.bufferOffset = 0;
                offset += count;
                length -= count;
            } else {
                // Too few bytes to finish the block: they are appended and nothing is compressed,
                // so bufferOffset stays under 64.
                System.arraycopy(input, offset, this.buffer, this.bufferOffset, length);
                this.bufferOffset += length;
                return;
            }
        }

        // Whole blocks are read straight from the caller's array without copying; length - length
        // % 64 is the largest multiple of 64 that is not more than length.
        for(count = 0; count < length - length % 64; count += 64) {
            this.processBlock(input, offset + count);
        }

        // The tail bytes start after the last whole block, at offset + length - length % 64. They
        // go to the start of buffer, which is empty at this point.
        if (length % 64 != 0) {
            System.arraycopy(input, length - length % 64 + offset, this.buffer, 0, length % 64);
            this.bufferOffset = length % 64;
        }

    }

    /**
     * Finishes the message and returns 20 bytes. It changes state and byteCount, so a second call
     * without reset gives a different, unrelated result.
     */
    @Override
    protected byte[] getOutput() {
        byte[] digest = new byte[20];
        // Pads the pending buffered bytes (possibly none) and compresses the final block or blocks
        // into state.
        this.padMessage(this.buffer, 0, this.bufferOffset);

        for(int i = 0; i < 5; ++i) {
            for(int j = 0; j < 4; ++j) {
                // Writes each chaining word high byte first: j = 0 shifts by 24 and j = 3 shifts
                // by 0, so a word with value 258 yields bytes 0, 0, 1, 2.
                digest[i * 4 + j] = (byte)((int)(((this.state[i] & 4294967295L) >> (3 - j) * 8)));
            }
        }

        return digest;
    }

    /**
     * Starts a new message: it clears the counters and loads the fixed starting words. buffer and
     * words keep old bytes, but bufferOffset 0 makes the buffer contents irrelevant, and words is
     * rewritten for every block.
     */
    @Override
    public void reset() {
        this.byteCount = 0L;
        this.bufferOffset = 0;
        // The five starting chaining values; they must be exactly these numbers for the output to
        // match other implementations of the same digest.
        this.state[0] = 1732584193L;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878L;
        this.state[4] = 3285377520L;
    }
}
