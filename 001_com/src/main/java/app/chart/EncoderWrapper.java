package app.chart;

import java.nio.charset.CharsetEncoder;

/** Hands out fresh encoders like the one it was made with. */
public class EncoderWrapper {
    private final CharsetEncoder encoder;

    public EncoderWrapper(CharsetEncoder encoder) {
        this.encoder = encoder;
    }

    public CharsetEncoder newEncoder() {
        return encoder.charset().newEncoder()
                .onMalformedInput(encoder.malformedInputAction())
                .onUnmappableCharacter(encoder.unmappableCharacterAction())
                .replaceWith(encoder.replacement());
    }
}
