package common;

import java.nio.charset.Charset;

/** What a fallback needs to know about the encoding it works for. */
public class EncoderContext {
    private final Charset charset;

    public EncoderContext(Charset charset) {
        this.charset = charset;
    }

    public Charset charset() {
        return charset;
    }
}
