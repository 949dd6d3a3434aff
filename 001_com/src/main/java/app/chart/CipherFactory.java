/*
 * Builds AES ciphers set up for decryption from a caller-supplied key and IV. Mode and padding are
 * set beforehand through setters and joined into a transformation string; a padding name found in
 * the static mapping is swapped for its JCE name first. The key size is checked against the JRE's
 * permitted maximum before the cipher is created, and any failure yields null instead of an
 * exception.
 */
package app.chart;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory {
    private static String algorithm = "AES";
    private static Map paddingMappings = new HashMap();
    /**
     * Fills {0}/{1}/{2} with algorithm, mode and padding, so AES, CBC and NoPadding give
     * AES/CBC/NoPadding.
     */
    private static MessageFormat transformFormat = new MessageFormat("{0}/{1}/{2}");

    static {        
        // ZeroBytePadding is requested as NoPadding, so the cipher strips nothing and decrypted
        // output keeps any zero fill bytes.
        paddingMappings.put("ZeroBytePadding", "NoPadding");
    }

    private String mode;
    private int ivLength;
    private int keyLength;
    private String padding;

    private void checkKeySize(int keySize) throws InvalidKeyException, NoSuchAlgorithmException {
        int maxKeySize = Cipher.getMaxAllowedKeyLength(algorithm);
        if (keySize > maxKeySize) {
            throw new InvalidKeyException(StringUtils.format("Illegal key size used by OfficeCripto. The maximum key length permitted on your JRE for {0} algorithm\nis {1} bit but your key length is {2} bit. Probably you need to install on the top of your JRE:\n\"Java Cryptography Extension (JCE) Unlimited Strength Jurisdiction Policy Files.\"" +
                    "It is available at the Java SE download page.", algorithm, maxKeySize, keySize));
        }
    }

    public String getMode() {
        return mode;
    }

    public Cipher createCipher(byte[] key, byte[] iv) {
        Cipher cipher = null;

        try {
            // Key length is checked in bits: a 32-byte key is compared as 256 against
            // Cipher.getMaxAllowedKeyLength.
            checkKeySize(key.length * 8);
            String transformation = transformFormat.format(new String[]{algorithm, getMode(), getPadding()}).toString();
            IvParameterSpec ivspec = new IvParameterSpec(iv);
            cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, algorithm), ivspec);
        } catch (Exception ex) {
            // Bad key sizes, an unknown mode or padding, and a rejected IV all end here, so
            // callers must check for null.
            cipher = null;
        }

        return cipher;
    }

    public void setKeyLength(int keyLength) {
        this.keyLength = keyLength;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPadding() {
        // Padding names that are not in the mapping pass through unchanged.
        String paddingValue = (String) paddingMappings.get(padding);
        return paddingValue == null ? padding : paddingValue;
    }

    public void setIvLength(int ivLength) {
        this.ivLength = ivLength;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }
}
