/*
 * Writes the document's fonts back out as one office:font-face-decls block, with a style:font-face
 * for each DocumentFont in the document settings.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import app.chart.Strings;
import java.util.Iterator;

class FontFaceWriter {
    private OdfWriterContext writer;

    FontFaceWriter(OdfWriterContext writer) {
        this.writer = writer;
    }

    /**
     * A font with an empty name writes nothing. The codes stored by FontFaceParser are mapped back
     * to names: getCharset gives the pitch, getWeight gives the generic family, and pitch 2 emits
     * the x-symbol charset.
     */
    private void writeFontFace(DocumentFont entry) {
        if (Strings.isNotEmpty(entry.getName())) {
            OdfContentWriter output = this.writer.getCurrentStream();
            output.startElement("style:font-face");
            output.writeAttributeEscaped("style:name", entry.getName());
            output.writeAttributeEscaped("svg:font-family", StringUtils.format("{0}", new Object[]{entry.getName()}));
            output.writeAttributeEscaped("style:font-pitch", StyleMapping.pitchName(entry.getCharset()));
            output.writeAttributeEscaped("style:font-family-generic", StyleMapping.fontFamilyName(entry.getWeight()));
            if (entry.getPitch() == 2) {
                output.writeAttributeEscaped("style:font-charset", "x-symbol");
            }
            output.closeElement("style:font-face");
        }
    }

    void writeFontFaceDecls() {
        OdfContentWriter output = this.writer.getCurrentStream();
        output.startElement("office:font-face-decls");
        // Every settings entry is cast to DocumentFont, so an entry of any other type throws
        // ClassCastException.
        Iterator it = this.writer.getDocument().getSettings().iterator();
        while (it.hasNext()) {
            writeFontFace((DocumentFont) it.next());
        }
        output.closeElement("office:font-face-decls");
    }
}
