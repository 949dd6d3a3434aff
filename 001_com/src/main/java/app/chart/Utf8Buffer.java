package app.chart;

/**
 * UTF-8 Encoding
 * <p>
 * UTF-8 packs data into the fewest number of bytes possible.
 * No surrogate-pair code points appear, but larger code points will use more bytes.
 */
public class Utf8Buffer extends TextEncoding {

    private boolean useAltBytes;

    public Utf8Buffer() {
        this(Boolean.valueOf(false));
    }

    /**
     * When true, getPreamble returns utf8Preamble instead of emptyBytes. createDecoder and copy
     * keep this setting.
     */
    public Utf8Buffer(Boolean callGetPreamble) {
        super(CodePage.UTF8);

        this.useAltBytes = callGetPreamble;
    }

    @Override
    public byte[] getPreamble() {
        return useAltBytes ? utf8Preamble : emptyBytes;
    }

    public Utf8Buffer createDecoder() {
        return new Utf8Buffer(Boolean.valueOf(useAltBytes));
    }

    @Override
    public TextEncoding copy() {
        return createDecoder();
    }
}
