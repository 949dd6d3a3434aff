package app.chart;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 over data fed in parts: update any number of times, finish once, then getDigest returns the
 * 16-byte hash.
 */
public class Md5 {
    private final MessageDigest md;
    private byte[] hash;

    public Md5() {
        try {
            this.md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the first length bytes of data.
     */
    public void update(byte[] data, int length) {
        this.md.update(data, 0, length);
    }

    public void finish() {
        this.hash = this.md.digest();
    }

    public byte[] getDigest() {
        return this.hash;
    }

    public static byte[] digest(byte[] data) {
        return digestLength(data, data.length);
    }

    /**
     * The hash of the first length bytes of data.
     */
    public static byte[] digestLength(byte[] data, int length) {
        Md5 md5 = new Md5();
        md5.update(data, length);
        md5.finish();
        return md5.getDigest();
    }
}
