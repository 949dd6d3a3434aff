/*
 * Represents a predefined encoding that occupies no bytes in the font. Its size is zero, write
 * emits nothing, and map returns the encoding code for any glyph.
 */
package app.chart;

class PredefinedEncoding extends CffEncoding {

    private int code;

    public PredefinedEncoding(int code) {
        this.code = code;
    }

    public static boolean isPredefined(int encodingOffset) {
        return encodingOffset == 0 || encodingOffset == 1;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void write(CffWriter writer) {
    }

    @Override
    public int map(int glyphIndex) {
        return code;
    }
}
