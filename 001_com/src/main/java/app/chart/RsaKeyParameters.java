/*
 * Holds RSA key components as BigIntegers and converts them to and from RsaKeyInfo byte arrays.
 * Only the public exponent and modulus are exported, while loading also accepts the private
 * components.
 */
package app.chart;

import java.math.BigInteger;

public class RsaKeyParameters extends KeyParameters {
    private BigInteger primeP;
    private BigInteger primeQ;
    private BigInteger primeExponentP;
    private BigInteger primeExponentQ;
    private BigInteger crtCoefficient;
    private BigInteger privateExponent;
    private BigInteger modulus;
    private BigInteger publicExponent;

    public RsaKeyInfo toPublicKeyInfo(boolean b) {
        RsaKeyInfo keyInfo = new RsaKeyInfo();
        // toByteArray gives big-endian two's-complement bytes, which the BigInteger(byte[])
        // constructor in loadFromKeyInfo reads back; a modulus with its top bit set gains a
        // leading zero byte so that it stays positive.
        keyInfo.setExponent(publicExponent.toByteArray());
        keyInfo.setModulus(modulus.toByteArray());
        return keyInfo;
    }

    public void loadFromKeyInfo(RsaKeyInfo keyInfo) {
        if (keyInfo.getExponent() == null)
            throw new SecurityException("Exponent is missing");
        if (keyInfo.getModulus() == null)
            throw new SecurityException("Modulus is missing");

        publicExponent = new BigInteger(keyInfo.getExponent());
        modulus = new BigInteger(keyInfo.getModulus());

        // Private components are optional; a missing one keeps whatever value the field already
        // had.
        if (keyInfo.getPrimeP() != null)
            primeP = new BigInteger(keyInfo.getPrimeP());

        if (keyInfo.getPrimeExponentQ() != null)
            primeExponentQ = new BigInteger(keyInfo.getPrimeExponentQ());

        if (keyInfo.getCrtCoefficient() != null)
            crtCoefficient = new BigInteger(keyInfo.getCrtCoefficient());

        if (keyInfo.getPrivateExponent() != null)
            privateExponent = new BigInteger(keyInfo.getPrivateExponent());

        if (keyInfo.getPrimeQ() != null)
            primeQ = new BigInteger(keyInfo.getPrimeQ());

        if (keyInfo.getPrimeExponentP() != null)
            primeExponentP = new BigInteger(keyInfo.getPrimeExponentP());

    }
}
