/*
 * Serves as a plain mutable carrier for the key parts. Each of the eight fields has one getter and
 * one setter, with no checks and no link between the fields. Each setter stores the caller's array
 * reference itself, so a later change to that array shows through the getter. A field that is
 * never set stays null.
 */
package app.chart;

/**
 * RSA key parts as big-endian byte arrays: the public exponent and modulus, and the private
 * parts when the key has them (null otherwise).
 */
public class RsaKeyInfo {
    /**
     * The public pair; nothing here checks that the private parts below belong to this modulus.
     */
    private byte[] modulus;
    private byte[] exponent;
    private byte[] privateExponent;
    private byte[] primeP;
    private byte[] primeQ;
    private byte[] primeExponentP;
    private byte[] primeExponentQ;
    private byte[] crtCoefficient;

    /**
     * Returns the stored reference, not a copy, so a caller that edits it changes this key.
     */
    public byte[] getModulus() {
        return this.modulus;
    }

    public void setModulus(byte[] value) {
        this.modulus = value;
    }

    public byte[] getExponent() {
        return this.exponent;
    }

    public void setExponent(byte[] value) {
        this.exponent = value;
    }

    public byte[] getPrivateExponent() {
        return this.privateExponent;
    }

    public void setPrivateExponent(byte[] value) {
        this.privateExponent = value;
    }

    public byte[] getPrimeP() {
        return this.primeP;
    }

    public void setPrimeP(byte[] value) {
        this.primeP = value;
    }

    public byte[] getPrimeQ() {
        return this.primeQ;
    }

    public void setPrimeQ(byte[] value) {
        this.primeQ = value;
    }

    public byte[] getPrimeExponentP() {
        return this.primeExponentP;
    }

    public void setPrimeExponentP(byte[] value) {
        this.primeExponentP = value;
    }

    public byte[] getPrimeExponentQ() {
        return this.primeExponentQ;
    }

    public void setPrimeExponentQ(byte[] value) {
        this.primeExponentQ = value;
    }

    public byte[] getCrtCoefficient() {
        return this.crtCoefficient;
    }

    public void setCrtCoefficient(byte[] value) {
        this.crtCoefficient = value;
    }
}
