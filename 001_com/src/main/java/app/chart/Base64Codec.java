package app.chart;

import java.util.Arrays;

/**
 * Encodes and decodes to and from Base64 notation.
 */
public class Base64Codec {
    /**
     * The equals sign (=) as a byte.
     */
    private final static byte EQUALS_SIGN = (byte) '=';

    /**
     * The equals sign (=) as a char.
     */
    private static final char EQUALS_CHAR = '=';

    /**
     * The newline (LF) as a char.
     */
    private static final char LF_CHAR = '\n';

    /**
     * The new line (CR).
     */
    private static final char CR_CHAR = '\r';

    /**
     * Mask used to extract 6 bits, used when encoding.
     */
    private static final int SIX_BIT_MASK = 0x3f;

    /**
     * Mask used to extract 8 bits, used in decoding.
     */
    private static final int EIGHT_BIT_MASK = 0xff;

    /**
     * The 64 valid Base64 values.
     */
    private final static char[] ALPHABET = ("ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            "abcdefghijklmnopqrstuvwxyz" + "0123456789+/")
            .toCharArray();

    /**
     * The decodabet.
     */
    private final static int[] DECODE_TABLE = new int[256];

    // Populate the decode decode_table.
    static {
        Arrays.fill(DECODE_TABLE, -1);

        for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
            DECODE_TABLE[ALPHABET[i]] = i;
        }

        DECODE_TABLE[EQUALS_SIGN] = 0; // Include '=' in decodabet.
    }

    public static final String encodeToString(byte[] source, boolean lineBreaks) {
        return encodeRangeToString(source, 0, source.length, lineBreaks);
    }


    /**
     * Decodes a Base64 string, skipping characters outside the alphabet.
     *
     * @param source input str
     * @return the decoded bytes, or null if the number of Base64 characters
     * is not a multiple of four
     */
    public static final byte[] decode(final String source) {
        final int length = source != null ? source.length() : 0;

        if (length == 0) {
            return new byte[0];
        }

        // Count characters outside the alphabet
        int invalid = 0;
        for (int i = 0; i < length; i++) {
            if (DECODE_TABLE[source.charAt(i)] < 0) {
                invalid++;
            }
        }

        //check if length is valid
        if ((length - invalid) % 4 == 0) {
            // Count padding chars ON THE END of the string
            int padding = 0;
            int position = length;
            while (position > 1 && DECODE_TABLE[source.charAt(--position)] <= 0) {
                if (source.charAt(position) == EQUALS_SIGN) {
                    padding++; // Don't count non-equals pad chars!
                }
            }

            final int blocks = ((length - invalid) * 6 >> 3) - padding;
            final byte[] result = new byte[blocks];

            int srcOff = 0;
            int i = 0;

            while (i < blocks) {
                int shft = 0;
                for (int b = 0; b < 4; b++) {
                    int value = DECODE_TABLE[source.charAt(srcOff++)];
                    if (value >= 0) {
                        shft |= value << (18 - b * 6);
                    } else {
                        b--;
                    }
                }
                result[i++] = (byte) (shft >> 16);
                if (i < blocks) {
                    result[i++] = (byte) (shft >> 8);
                    if (i < blocks) {
                        result[i++] = (byte) shft;
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Encode the source array in Base64 as chars
     *
     * @param source
     * @param offset
     * @param length
     * @param lineBreaks
     * @return
     */
    public static final char[] encodeToChars(byte[] source, int offset, int length, boolean lineBreaks) {
        if (source == null || source.length == 0) {
            return new char[0];
        }

        final int stoppingSourceIndex = (length / 3) * 3;
        final int lastCalculatedLength = ((length - 1) / 3 + 1) << 2;
        final int encodeRetValLength =
                lastCalculatedLength + (lineBreaks ? ((lastCalculatedLength - 1) / 76 << 1) : 0);
        final char[] encodeRetVal = new char[encodeRetValLength];

        int lineCount = 0;
        int fourByteDestIndex = 0;
        for (int sourceI = offset; sourceI < offset + stoppingSourceIndex; ) {
            int i = (source[sourceI++] & EIGHT_BIT_MASK) << 16 | (source[sourceI++] & EIGHT_BIT_MASK) << 8
                    | source[sourceI++] & EIGHT_BIT_MASK;

            encodeRetVal[fourByteDestIndex++] = ALPHABET[i >>> 18 & SIX_BIT_MASK];
            encodeRetVal[fourByteDestIndex++] = ALPHABET[i >>> 12 & SIX_BIT_MASK];
            encodeRetVal[fourByteDestIndex++] = ALPHABET[i >>> 6 & SIX_BIT_MASK];
            encodeRetVal[fourByteDestIndex++] = ALPHABET[i & SIX_BIT_MASK];
            if (lineBreaks && ++lineCount == 19 && fourByteDestIndex < encodeRetValLength - 2) {
                encodeRetVal[fourByteDestIndex++] = CR_CHAR;
                encodeRetVal[fourByteDestIndex++] = LF_CHAR;
                lineCount = 0;
            }
        }

        final int leftover = length - stoppingSourceIndex;
        if (leftover > 0) {
            //leftover<3 so no integer overflow here
            int i = (source[offset + stoppingSourceIndex] & EIGHT_BIT_MASK) << 10
                    | (leftover == 2 ? (source[offset + length - 1] & EIGHT_BIT_MASK) << 2 : 0);

            encodeRetVal[encodeRetValLength - 4] = ALPHABET[i >> 12];
            encodeRetVal[encodeRetValLength - 3] = ALPHABET[i >>> 6 & SIX_BIT_MASK];
            encodeRetVal[encodeRetValLength - 2] = leftover == 2 ? ALPHABET[i & SIX_BIT_MASK] : EQUALS_CHAR;
            encodeRetVal[encodeRetValLength - 1] = EQUALS_CHAR;
        }
        return encodeRetVal;
    }

    /**
     * Encodes a range of <var>source</var> as a Base64 string, using
     * {@link #encodeToChars(byte[],int,int,boolean)}.
     *
     * @param source         The data to convert
     * @param offset
     * @param length
     * @param lineBreaks     Insert CRLF after every 76 characters.
     * @return The Base64-encoded data as a String
     */
    public static final String encodeRangeToString(byte[] source, int offset, int length, boolean lineBreaks) {
        return new String(encodeToChars(source, offset, length, lineBreaks));
    }


}
