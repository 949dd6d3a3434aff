package app.chart;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;

/** Decodes whole byte ranges into char arrays. */
public class DecoderWrapper {
    private final CharsetDecoder decoder;

    public DecoderWrapper(CharsetDecoder decoder) {
        this.decoder = decoder;
    }

    /** Decodes bytes[index, index + count) into chars from charIndex; returns the chars written. */
    public int decode(byte[] bytes, int index, int count, char[] chars, int charIndex) {
        CharBuffer out = CharBuffer.wrap(chars, charIndex, chars.length - charIndex);
        decoder.reset();
        decoder.decode(ByteBuffer.wrap(bytes, index, count), out, true);
        decoder.flush(out);
        return out.position() - charIndex;
    }
}
