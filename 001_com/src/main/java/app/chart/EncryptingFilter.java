/*
 * Passes every byte written to it through a cipher, keyed once from key[off, off+len), and
 * forwards the result to the sink.
 */
package app.chart;

import java.io.IOException;

class EncryptingFilter extends FilterOutput
{
    private byte[] single = new byte[1];
    private RC4Cipher cipher = new RC4Cipher();

    public EncryptingFilter(
        DataStream output,
        byte[] key,
        int off,
        int len)
    {
        super(output);
        cipher.setKey(key, off, len);
    }

    @Override
    public void writeByte(byte value)
        throws IOException
    {
        // Routes a single byte through write using a reused one-byte array, instead of allocating
        // a new array per byte.
        this.single[0] = value;
        this.write(this.single, 0, 1);
    }

    @Override
    public void write(
        byte[] data,
        int off,
        int len)
        throws IOException
    {
        // The scratch buffer holds at most 4192 bytes, so large writes are transformed and
        // forwarded in chunks. A zero length skips the loop entirely.
        byte[] outBuffer = new byte[Math.min(len, 4192)];

        while (len > 0)
        {
            int chunkLength = Math.min(len, outBuffer.length);
            cipher.transform(data, off, chunkLength, outBuffer, 0);
            this.sink.write(outBuffer, 0, chunkLength);
            len -= chunkLength;
            off += chunkLength;
        }
    }
}
