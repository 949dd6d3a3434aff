/*
 * Raises a byte string to a key exponent modulo a key modulus, both given as byte arrays, with no
 * padding applied.
 */
package app.chart;

import java.math.BigInteger;

public class RsaEncryptor
{
    BigInteger modulus;

    BigInteger exponent;

    public RsaEncryptor(byte[] modulusBytes, byte[] exponentBytes)
    {
        // BigInteger reads these arrays as big-endian two's complement, so a leading byte of 0x80
        // or more gives a negative value.
        this.modulus = new BigInteger(modulusBytes);
        this.exponent = new BigInteger(exponentBytes);
    }

    public BigInteger getModulus()
    {
        return this.modulus;
    }

    public byte[] modPow2(byte[] data)
    {
        byte[] rgb;

        // Null or empty input returns an empty array without computing.
        if (data == null || data.length < 1)
        {
            return new byte[0];
        }

        // prefix a zero byte when the first byte is not zero so the value is read as non-negative
        if (data[0] != 0)
        {
            rgb = new byte[data.length + 1];
            System.arraycopy(data, 0, rgb, 1, data.length);
        }
        else
        {
            rgb = data;
        }

        // toByteArray returns the minimal two's-complement form, so the output can be shorter than
        // the modulus or carry an extra leading zero byte.
        byte[] bigEndianOutput = new BigInteger(rgb).modPow(this.exponent, this.modulus).toByteArray();
        return bigEndianOutput;
    }
}
