/*
 * Holds its own copy of a non-empty digest, the content that CmsSigner signs; later changes to the
 * caller's array don't affect it.
 */
package app.chart;

public class DocumentHash {
    private ObjectIdentifier contentType;
    private byte[] hash;

    public DocumentHash(byte[] digest) {
        if (digest == null || digest.length < 1)
            throw new IllegalArgumentException("DocumentHash cannot be Null");
        contentType = new ObjectIdentifier("1.2.840.113549.1.7.1");
        hash = (byte[]) digest.clone();
    }


    public byte[] getHash() {
        return hash;
    }
}
