package app.chart;

import java.io.IOException;
import java.io.Writer;

/** Writes text escaped for XML content, or with attribute true for a double-quoted attribute value. */
public class XmlEscapingWriter {
    private final Writer out;
    private final XmlEscapers escaper;

    public XmlEscapingWriter(Writer out, boolean attribute) {
        this.out = out;
        this.escaper = attribute ? XmlEscapers.attributeEscaper() : XmlEscapers.textEscaper();
    }

    public void write(String text) throws IOException {
        out.write(escaper.escape(text));
    }

    public void flush() throws IOException {
        out.flush();
    }
}
