package app.chart;

/**
 * This class implements the RC4 encryption algorithm.
 * <p/>
 * <i>Please note that the encryption is stateful. A second instance has to be
 * used for decryption.</i>
 */
public class RC4Cipher
{
    private int i;

    private int j;

    private byte[] sbox = new byte[256];

    public RC4Cipher()
    {
        super();
    }

    /**
     * In-place transform a byte array.
     *
     * @param block
     * The block to be transformed.
     */
    public void transform(byte[] block)
    {
        this.transform(block, 0, block.length, block, 0);
    }

    public void transform(byte[] buffer, int count)
    {
        this.transform(buffer, 0, count);
    }

    public void transform(byte[] buffer, int offset, int count)
    {
        this.transform(buffer, offset, count, buffer, offset);
    }

    public void transform(byte[] source, int index, int size, byte[] destination, int startIndexDestination)
    {
        for (int k = index; k < index + size; ++k)
        {
            this.i = (this.i + 1) & 0xFF;
            this.j = (this.j + (sbox[this.i] & 0xFF)) & 0xFF;
            byte b = this.sbox[this.i];
            this.sbox[this.i] = this.sbox[this.j];
            this.sbox[this.j] = b;
            byte kM1 = this.sbox[((this.sbox[this.i] & 0xFF) + (this.sbox[this.j] & 0xFF)) & 0xFF];
            destination[k - index + startIndexDestination] = (byte)((source[k] & 0xFF) ^ kM1 & 0xFF);
        }
    }

    public void transform(byte[] source, byte[] destination)
    {
        this.transform(source, 0, source.length, destination, 0);
    }

    /**
     * Sets the key of the RC4 block encryption.
     *
     * @param key
     * Key to be set.
     */
    public void setKey(byte[] key)
    {
        this.setKey(key, 0, key.length);
    }

    public void setKey(byte[] key, int pos, int length)
    {
        for (int z = 0; z < 256; z++)
            this.sbox[z] = (byte)z;
        this.i = 0;
        this.j = 0;
        int j1 = 0;
        int k1 = 0;

        for (int z = 0; z < 256; z++)
        {
            int k2 = key[k1 + pos] & 0xFF;
            int t = this.sbox[z] & 0xFF;
            j1 = (j1 + k2 + t) & 0xFF;
            byte b = this.sbox[z];
            this.sbox[z] = this.sbox[j1];
            this.sbox[j1] = b;
            k1++;
            k1 %= length;
        }
    }
}
