/*
 * Chooses between a predefined encoding and a custom encoding stored in the font.
 */
package app.chart;

import java.io.IOException;

abstract class CffEncoding {

    public static CffEncoding read(CffReader reader, int encoding) {
        CffEncoding data;
        // The values 0 and 1 name predefined encodings. Any other value is an offset from the CFF
        // start, and seek goes there before parsing.
        if (PredefinedEncoding.isPredefined(encoding))
            data = new PredefinedEncoding(encoding);
        else {
            reader.seek(encoding);
            data = CustomEncoding.read(reader);
        }
        return data;
    }

    public abstract int size();

    public abstract void write(CffWriter writer) throws IOException;

    public abstract int map(int glyphIndex);
}
