/*
 * Provides a UTF-7 charset for the name "UTF-7" in any letter case. Encoder and Decoder each keep
 * a shift flag and a bit accumulator between calls, so one instance must see a whole stream in
 * order and be reset before it is reused. The encoder writes direct ASCII characters as single
 * bytes and packs every other UTF-16 unit, 16 bits at a time, into 6-bit base64 digits. The
 * decoder reverses this, turning each 16 bits it gathers back into one char.
 */
package app.chart;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * Gives the UTF-7 charset (RFC 2152), which the platform does not have: characters outside the
 * directly written set go as "+" and modified base64 of their UTF-16 units, ended by "-".
 */
class Utf7CharsetProvider extends CharsetProvider {
    /**
     * The index of a character in this string is its 6-bit digit value, so 'A' is 0 and 'w' is 48.
     */
    private static final String BASE64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * This punctuation is written as itself; together with ASCII letters and digits it makes up
     * the set isDirect accepts, so '~', '\\' and '+' are left out.
     */
    private static final String DIRECT = "'(),-./:? \t\r\n!\"#$%&*;<=>@[]^_`{|}";

    @Override
    public Iterator<Charset> charsets() {
        return Collections.<Charset>singletonList(new Utf7()).iterator();
    }

    @Override
    public Charset charsetForName(String name) {
        return "UTF-7".equalsIgnoreCase(name) ? new Utf7() : null;
    }

    /**
     * The c < 128 test keeps out non-ASCII letters and digits, which isLetterOrDigit would
     * otherwise accept.
     */
    private static boolean isDirect(char c) {
        return c < 128 && (Character.isLetterOrDigit(c) || DIRECT.indexOf(c) >= 0);
    }

    private static final class Utf7 extends Charset {
        Utf7() {
            super("UTF-7", new String[] {"utf-7"});
        }

        @Override
        public boolean contains(Charset cs) {
            return true;
        }

        @Override
        public CharsetDecoder newDecoder() {
            return new Decoder(this);
        }

        @Override
        public CharsetEncoder newEncoder() {
            return new Encoder(this);
        }
    }

    private static final class Encoder extends CharsetEncoder {
        /**
         * shifted is true between a written '+' and its closing '-'; the low bitCount bits of bits
         * are input that has not been written yet.
         */
        private boolean shifted;
        private int bits;
        private int bitCount;

        Encoder(Charset cs) {
            super(cs, 1.5f, 5f, new byte[] {'?'});
        }

        @Override
        protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
            while (in.hasRemaining()) {
                char c = in.get();
                if (isDirect(c) && c != '+') {
                    // Leaving a shift can take three bytes: a padded last digit, the '-' and the
                    // character itself.
                    if (shifted) {
                        if (out.remaining() < 3) {
                            // Stepping back one char lets the next call read it again once the
                            // output has room.
                            in.position(in.position() - 1);
                            return CoderResult.OVERFLOW;
                        }
                        endShift(out);
                    } else if (!out.hasRemaining()) {
                        in.position(in.position() - 1);
                        return CoderResult.OVERFLOW;
                    }
                    out.put((byte) c);
                } else if (c == '+' && !shifted) {
                    if (out.remaining() < 2) {
                        in.position(in.position() - 1);
                        return CoderResult.OVERFLOW;
                    }
                    out.put((byte) '+').put((byte) '-');
                } else {
                    // Four bytes cover a possible '+' and up to three digits: 16 new bits plus at
                    // most 4 leftover bits make 20 bits.
                    if (out.remaining() < 4) {
                        in.position(in.position() - 1);
                        return CoderResult.OVERFLOW;
                    }
                    if (!shifted) {
                        out.put((byte) '+');
                        shifted = true;
                    }
                    // Example: U+20AC gives digits 8 ('I') and 10 ('K') with 4 bits left over, and
                    // endShift pads those to 48 ('w'), so the output is "+IKw-". Only bits below
                    // bitCount + 6 are read, so bits pushed past the top of the int are never
                    // needed.
                    bits = (bits << 16) | c;
                    bitCount += 16;
                    while (bitCount >= 6) {
                        bitCount -= 6;
                        out.put((byte) BASE64.charAt((bits >> bitCount) & 0x3F));
                    }
                }
            }
            return CoderResult.UNDERFLOW;
        }

        // Writes the leftover bits and the closing "-".
        private void endShift(ByteBuffer out) {
            // The leftover bits are moved to the top of one 6-bit digit, with zeros below them.
            if (bitCount > 0) {
                out.put((byte) BASE64.charAt((bits << (6 - bitCount)) & 0x3F));
            }
            out.put((byte) '-');
            shifted = false;
            bits = 0;
            bitCount = 0;
        }

        @Override
        protected CoderResult implFlush(ByteBuffer out) {
            // An open shift is closed at the end of input, which needs two bytes: the last digit
            // and the '-'.
            if (shifted) {
                if (out.remaining() < 2) {
                    return CoderResult.OVERFLOW;
                }
                endShift(out);
            }
            return CoderResult.UNDERFLOW;
        }

        @Override
        protected void implReset() {
            shifted = false;
            bits = 0;
            bitCount = 0;
        }
    }

    private static final class Decoder extends CharsetDecoder {
        private boolean shifted;
        /**
         * justShifted marks that the last byte was the '+' opening a shift, so a '-' right after
         * it stands for a literal '+'.
         */
        private boolean justShifted;
        private int bits;
        private int bitCount;

        Decoder(Charset cs) {
            super(cs, 0.6f, 1f);
        }

        @Override
        protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
            while (in.hasRemaining()) {
                // The check comes before reading because each byte yields at most one char.
                if (!out.hasRemaining()) {
                    return CoderResult.OVERFLOW;
                }
                int b = in.get() & 0xFF;
                if (shifted) {
                    // Bytes of 128 and above never count as base64 digits.
                    int v = b < 128 ? BASE64.indexOf(b) : -1;
                    if (v >= 0) {
                        bits = (bits << 6) | v;
                        bitCount += 6;
                        justShifted = false;
                        // Example: "+IKw" gathers 8, 10 and 48, which is 18 bits, and emits 0x20AC
                        // with 2 bits left over.
                        if (bitCount >= 16) {
                            bitCount -= 16;
                            out.put((char) ((bits >> bitCount) & 0xFFFF));
                        }
                        continue;
                    }
                    // Any byte that is not a digit ends the shift and discards the bits still left
                    // over.
                    shifted = false;
                    bits = 0;
                    bitCount = 0;
                    // A '-' right after the '+' gives '+'; otherwise the '-' only ends the shift
                    // and is dropped.
                    if (b == '-') {
                        if (justShifted) {
                            out.put('+');
                        }
                        justShifted = false;
                        continue;
                    }
                    // Any other ending byte is then handled as ordinary input below, so a '+'
                    // opens a new shift at once.
                    justShifted = false;
                }
                if (b == '+') {
                    shifted = true;
                    justShifted = true;
                } else {
                    // Bytes outside a shift become the char with the same value.
                    out.put((char) b);
                }
            }
            return CoderResult.UNDERFLOW;
        }

        @Override
        protected void implReset() {
            shifted = false;
            justShifted = false;
            bits = 0;
            bitCount = 0;
        }
    }
}
