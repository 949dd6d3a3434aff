/*
 * Loads an X.509 certificate from caller-supplied bytes in PEM, bare base64 or DER form, and
 * exposes its subject fields, its RSA public key and a key store chain. The constructor copies the
 * bytes and parses them through toPemBytes and CertificateFactory. A parse failure leaves
 * certificate null, and the methods that read it then return null or throw. CmsSigner reads the
 * private key and the chain through getPrivateKey and getCertificateChain.
 */
package app.chart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

public class SigningCertificate {
    private X509Certificate certificate;
    private byte[] certificateBytes;
    private PrivateKey privateKey;
    private String alias;
    private KeyStore keyStore;
    private static String keyValueSeparator = "=";
    private static String entrySeparator = ",";

    /**
     * Entries hold 0xFF, read as -1, for bytes outside the base64 alphabet; letters, digits, '+'
     * and '/' map to their 6-bit values from 0 to 63.
     */
    private static final byte[] base64DecodeTable = new byte[255];

    static {
        for (int i = 0; i < 255; i++)
            base64DecodeTable[i] = (byte) 0xFF;
        for (int i = 'Z'; i >= 'A'; i--)
            base64DecodeTable[i] = (byte) (i - 'A');
        for (int i = 'z'; i >= 'a'; i--)
            base64DecodeTable[i] = (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--)
            base64DecodeTable[i] = (byte) (i - '0' + 52);

        base64DecodeTable['+'] = 62;
        base64DecodeTable['/'] = 63;
    }

    public SigningCertificate(byte[] certData) {
        load(certData);
    }

    private String findSubjectValue(String name) {
        // The last comma-separated part that starts with the prefix wins, and its second
        // '='-separated piece is returned; an empty string is returned when no part matches.
        String[] parts = getSubjectDn().split(entrySeparator);
        String val = null;
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith(name))
                val = parts[i];
        }
        return val == null ? "" : val.split(keyValueSeparator)[1];
    }

    public static X509Certificate parseCertificate(SigningCertificate certificate) {
        X509Certificate x509Certificate = null;
        try {
            // Any decoding or parsing error is swallowed and yields null.
            x509Certificate = decodeCertificate(certificate.getCertificateBytes());
        } catch (Exception ex) {
        }
        return x509Certificate;
    }

    private void load(byte[] certData) {
        if (certData == null || certData.length < 1)
            throw new IllegalArgumentException("Bytes array cannot be null or empty");
        // A copy is kept, so later changes to the caller's array don't alter the stored
        // certificate.
        certificateBytes = new byte[certData.length];
        System.arraycopy(certData, 0, certificateBytes, 0, certData.length);
        certificate = parseCertificate(this);
    }

    private static boolean isBase64Byte(byte b) {
        // 0x3D is '=', the padding character, which the table marks as invalid; bytes above 127
        // are negative and make the lookup throw, which isBase64 turns into false.
        return (b == 0x3D || base64DecodeTable[b] != -1);
    }

    private String normalizeDn(String dn) {
        if (dn == null || "".equals(dn)) return "";
        // E.g. "EMAILADDRESS=v, ST=w" becomes "E=v, S=w"; E= is the key that getSubjectPart looks
        // up.
        dn = dn.replace("EMAILADDRESS=", "E=");
        dn = dn.replace("ST=", "S=");
        return dn;
    }

    private static X509Certificate decodeCertificate(byte[] certByte) throws IOException, CertificateException {
        if (certByte == null || certByte.length < 1)
            return null;
        // The bytes are always turned into PEM text first, so DER input also reaches
        // CertificateFactory as base64.
        ByteArrayInputStream bis = new ByteArrayInputStream(toPemBytes(certByte));
        X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(bis);
        bis.close();
        return certificate;
    }

    private static boolean isBase64(String sSource) {
        try {
            // Characters outside ASCII become '?', which is not base64, so such text returns
            // false.
            byte bBuf[] = sSource.getBytes("US-ASCII");
            int countByte = bBuf.length;
            // Empty text counts as base64.
            if (countByte == 0) return true;
            for (int loc = 0; loc < countByte; loc++) {
                if (!isBase64Byte(bBuf[loc])) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Whitespace is removed first. Text that is not pure base64, such as DER bytes, is
     * base64-encoded from the original bytes. The result is then wrapped in BEGIN/END CERTIFICATE
     * lines for CertificateFactory, unless it is PEM text with those lines. Any error returns null.
     */
    private static byte[] toPemBytes(byte[] certByte) {
        byte[] result = null;
        try {
            StringBuilder sb = new StringBuilder();
            String cert = new String(certByte);
            cert = cert.replaceAll(" ", "");
            cert = cert.replaceAll("\r", "");
            cert = cert.replaceAll("\n", "");
            cert = cert.replaceAll("\t", "");
            // The removal above also took the space and line breaks of PEM header and footer lines; they are put back.
            cert = cert.replace("-----BEGINCERTIFICATE-----", "-----BEGIN CERTIFICATE-----\n").replace("-----ENDCERTIFICATE-----", "\n-----END CERTIFICATE-----");
            boolean hasHeader = cert.contains("-----BEGIN CERTIFICATE-----\n") && cert.contains("\n-----END CERTIFICATE-----") ? true : false;
            if (!hasHeader && !isBase64(cert))
                cert = Base64Codec.encodeToString(certByte, false);
            if (!hasHeader)
                sb.append("-----BEGIN CERTIFICATE-----\n");
            sb.append(cert);
            if (!hasHeader)
                sb.append("\n-----END CERTIFICATE-----");
            result = sb.toString().getBytes();
        } catch (Exception e) {
        }
        return result;
    }

    public KeyInfoHolder toKeyInfo() {
        // Needs a parsed certificate with an RSA key; a null certificate or another key type makes
        // this throw.
        RSAPublicKey publicKey = (RSAPublicKey) certificate.getPublicKey();
        RsaKeyInfo keyInfo = new RsaKeyInfo();
        keyInfo.setExponent(publicKey.getPublicExponent().toByteArray());
        keyInfo.setModulus(publicKey.getModulus().toByteArray());
        RsaKeyParameters keyParameters = new RsaKeyParameters();
        // Only the exponent and modulus are set, so the resulting parameters hold a public key
        // alone.
        keyParameters.loadFromKeyInfo(keyInfo);
        KeyInfoHolder keyInfoHolder = new KeyInfoHolder();
        keyInfoHolder.setKeyParams(keyParameters);
        return keyInfoHolder;
    }

    public String getSubjectPart(int best, boolean neutral) {
        String ret = null;

        if (certificate != null) {
            // 0 selects the CN value and 1 the E value; any other number, or a certificate that
            // was not parsed, returns null.
            switch (best) {
                case 0:
                    ret = findSubjectValue("CN=");
                    break;
                case 1:
                    ret = findSubjectValue("E=");
                    break;
            }
        }

        return ret;
    }

    public String getSubjectDn() {
        // Returns the subject with its long keys shortened by normalizeDn, or null when no
        // certificate was parsed.
        return certificate == null ? null : normalizeDn(certificate.getSubjectDN().getName());
    }

    public byte[] getCertificateBytes() {
        return certificateBytes;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate[] getCertificateChain() {
        X509Certificate[] certificates = null;

        try {

            List certificateList = new ArrayList();
            Certificate[] certificatesFromKeyStore = keyStore.getCertificateChain(alias);
            // A key store with no chain for the alias gives an empty array; any exception, such as
            // from an uninitialized key store, gives null.
            int count = certificatesFromKeyStore == null ? 0 : certificatesFromKeyStore.length;
            for (int i = 0; i < count; i++)
                certificateList.add((X509Certificate) certificatesFromKeyStore[i]);
            certificates = (X509Certificate[]) certificateList.toArray(new X509Certificate[certificateList.size()]);
        } catch (Exception ex) {
        }

        return certificates;
    }
}
