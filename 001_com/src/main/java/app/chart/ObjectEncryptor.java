/*
 * Holds one object's key and key length and encrypts data with them through an EncryptingFilter.
 */
package app.chart;

import java.io.IOException;

public class ObjectEncryptor
{
    private byte[] key;
    private int keyLength;

    ObjectEncryptor(byte[] key, int keyLength)
    {
        this.key = key;
        this.keyLength = keyLength;
    }

    EncryptingFilter createEncryptor(DataStream output)
    {
        return new EncryptingFilter(output, this.key, 0, this.keyLength);
    }

    /**
     * Encrypts the whole array in one write into a memory buffer and returns that buffer's bytes;
     * the buffer is closed even if writing throws.
     */
    byte[] encrypt(byte[] data) throws IOException
    {
        ByteArrayBuffer buffer = new ByteArrayBuffer();

        byte[] encrypted;
        try
        {
            this.createEncryptor(buffer).write(data, 0, data.length);
            encrypted = buffer.toByteArray();
        }
        finally
        {
            if (buffer != null)
                buffer.close();
        }

        return encrypted;
    }
}
