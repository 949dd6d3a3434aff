/*
 * Wraps an identifier given either as a dotted OID or as a known friendly name. The constructor
 * keeps the text as given in name and stores the resolved dotted form in oid. getName and toString
 * return the text as given.
 */
package app.chart;

public class ObjectIdentifier {
    private String name;
    private String oid;

    public ObjectIdentifier(String value) {
        if (value == null)
            throw new IllegalArgumentException("Oid cannot be null");
        this.name = value;
        oid = resolveOid(value);
    }

    private String resolveOid(String value) {
        // Matching ignores case, so sha1 and SHA1 both give 1.3.14.3.2.26, while an unlisted value
        // such as SHA256 or a dotted OID is kept unchanged.
        if (value == null || "".equals(value))
            return "";
        else if ("RSA".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.1.1.1";
        } else if ("PKCS 7 Data".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.1.7.1";
        } else if ("Content Type".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.1.9.3";
        } else if ("Message Digest".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.1.9.4";
        } else if ("Signing Time".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.1.9.5";
        } else if ("md5".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.2.5";
        } else if ("3des".equalsIgnoreCase(value)) {
            value = "1.2.840.113549.3.7";
        } else if ("sha1".equalsIgnoreCase(value)) {
            value = "1.3.14.3.2.26";
        } else if ("Subject Alternative Name".equalsIgnoreCase(value)) {
            value = "2.5.29.17";
        } else if ("Netscape Cert Type".equalsIgnoreCase(value)) {
            value = "2.16.840.1.113730.1.1";
        }
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
