/*
 * Hashes with SHA-512 through ByteTransformer's hooks. update only records the array, offset and
 * length, and getOutput hashes that one range and returns the 64-byte digest, so a second update
 * before getOutput replaces the first.
 */
package app.chart;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha512Hasher extends ByteTransformer {
    private byte[] buffer;
    private final MessageDigest digest;
    private int length;
    private int offset;

    @Override
    protected void update(byte[] data, int offset, int length) {
        this.buffer = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    protected byte[] getOutput() {
        this.digest.update(this.buffer, this.offset, this.length);
        return this.digest.digest();
    }

    @Override
    public void reset() {
        this.digest.reset();
    }

    public Sha512Hasher() {
        try {
            // A missing SHA-512 provider becomes an unchecked IllegalStateException.
            this.digest = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Unsupported hash algorithm.", e);
        }
    }
}
