/*
 * Writes a /FontDescriptor dictionary for one font as its own indirect object. Names and metrics
 * come from the SimpleFont, and the embedded font entries are delegated to the FontMetrics. write
 * emits the object and then calls writeExtra, an empty hook that subclasses can use to write
 * further objects after this one.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FontDescriptor extends ResourceObject
{
    private SimpleFont font;
    private FontMetrics fontFile;

    FontDescriptor(
        PdfDocument context,
        SimpleFont font,
        FontMetrics fontFile)
    {
        super(context);

        this.font = font;
        this.fontFile = fontFile;
    }

    /**
     * Opens the object, wraps the body in a dictionary and closes it, so writeBody must write only
     * key and value pairs.
     */
    private void writeEntry(XrefTable output)
        throws IOException
    {
        output.writeObject(this);
        output.beginDictionary();
        this.writeBody(output);
        output.endDictionary();
        output.writeEnd();
    }

    @Override
    public void write(XrefTable output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.writeEntry(output);
        this.writeExtra(output);
    }

    protected void writeBody(XrefTable output) throws IOException
    {
        output.writeNamedValue("/Type", "/FontDescriptor");
        output.writeNamedValue("/FontName", StringUtils.format("/{0}", font.getBaseFontName()));
        // StemV is a fixed 80 rather than a value read from the font.
        output.writeNamedInt("/StemV", 80);
        output.writeNamedInt("/Descent", font.getDescent());
        output.writeNamedInt("/Ascent", font.getAscent());
        output.writeNamedInt("/CapHeight", font.getCapHeight());
        output.writeNamedInt("/Flags", font.getFlags());
        output.writeNamedReal("/ItalicAngle", font.getItalicAngle());
        output.writeNamedRect("/FontBBox", font.getFontBBox());

        // Runs while the dictionary is still open, so whatever the metrics object writes becomes
        // part of this descriptor.
        this.fontFile.write(output);
    }

    protected void writeExtra(XrefTable output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
    }
}
