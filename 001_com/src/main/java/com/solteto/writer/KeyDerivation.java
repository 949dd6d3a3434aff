/*
 * Derives a key by iterated SHA-1 from the 16-byte salt plus either a password or the eight-digit
 * text of a byte-swapped block key, both encoded through getUnicodeEncoding. Both init methods set
 * hashLength 4 and 50000 iterations before deriving. Static tables map hash algorithm names to
 * numeric ids.
 */
package com.solteto.writer;

class KeyDerivation implements Cloneable
{
    private static app.chart.StringIntBiMap ALGORITHM_IDS = new app.chart.StringIntBiMap();
    // Placeholder for the fixed 16-byte salt.
    static byte[] salt = new byte[16];
    /**
     * Stays null until an init method runs, which hasNoKey reports.
     */
    byte[] key;
    byte[] saltBytes;
    int hashLength;
    int iterations;
    /**
     * Hashes the data once, then each round hashes a 24-byte buffer holding the previous 20-byte
     * hash in bytes 0-19 and the round index in bytes 20-23.
     */
    private static byte[] deriveKey(byte[] data, int count)
    {
        app.chart.Sha1Digest digest = new app.chart.Sha1Digest();
        byte[] hash = digest.digest(data);
        data = new byte[24];

        // Each round hashes the previous hash followed by the round index
        for (int i = 0; i < count; ++i)
        {
            System.arraycopy(hash, 0, data, 0, hash.length);
            app.chart.Strings.writeInt(i, data, 20);
            hash = digest.digest(data);
        }

        return hash;
    }

    static int algorithmId(String name)
    {
        // Unknown names fall back to 15, the id registered for WHIRLPOOL.
        return ALGORITHM_IDS.findValueOr(name, 15);
    }

    static String algorithmName(int id)
    {
        return ALGORITHM_IDS.getKey(id);
    }

    KeyDerivation copy()
    {
        return (KeyDerivation)this.cloneSelf();
    }

    void initWithBlockKey(int blockKey)
    {
        this.hashLength = 4;
        this.iterations = 50000;
        this.saltBytes = salt;
        // Salt fills bytes 0-15 and the text bytes start at 16, so they must fit in 16 bytes.
        byte[] input = new byte[32];
        System.arraycopy(this.saltBytes, 0, input, 0, this.saltBytes.length);
        String text = app.chart.Formats.formatIntEightDigits(app.chart.ByteOrderUtils.swapInt(blockKey));
        byte[] textBytes = app.chart.TextEncoding.getUnicodeEncoding().getBytes(text);
        System.arraycopy(textBytes, 0, input, 16, textBytes.length);
        this.key = deriveKey(input, this.iterations);
    }

    void initWithPassword(String password)
    {
        this.hashLength = 4;
        this.iterations = 50000;
        this.saltBytes = salt;
        byte[] passwordBytes = app.chart.TextEncoding.getUnicodeEncoding().getBytes(password);
        // An empty password derives from the salt alone.
        byte[] input = new byte[passwordBytes.length + 16];
        System.arraycopy(this.saltBytes, 0, input, 0, this.saltBytes.length);
        System.arraycopy(passwordBytes, 0, input, 16, passwordBytes.length);
        this.key = deriveKey(input, this.iterations);
    }

    boolean hasNoKey()
    {
        return this.key == null;
    }

    /**
     * Object.clone copies fields shallowly, so a copy shares the key and salt arrays.
     */
    protected Object cloneSelf()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static
    {
        ALGORITHM_IDS.put("MD2", 1);
        ALGORITHM_IDS.put("MD4", 2);
        ALGORITHM_IDS.put("MD5", 3);
        ALGORITHM_IDS.put("RIPEMD-128", 6);
        ALGORITHM_IDS.put("RIPEMD-160", 7);
        ALGORITHM_IDS.put("SHA-1", 4);
        ALGORITHM_IDS.put("SHA-256", 12);
        ALGORITHM_IDS.put("SHA-384", 13);
        ALGORITHM_IDS.put("SHA-512", 14);
        ALGORITHM_IDS.put("WHIRLPOOL", 15);
    }
}
