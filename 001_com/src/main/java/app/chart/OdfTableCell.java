package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The descendant CID font of a Type0 font, with its font descriptor. Codes are glyph ids
 * (Identity-H), so a TrueType program maps CIDs to glyphs by /Identity.
 */
class OdfTableCell extends ResourceObject
{
    /**
     * The default glyph width, in thousandths of an em; /W lists only the widths that differ.
     */
    private static final int DEFAULT_WIDTH = 1000;

    private Type0Font font;
    private FontDescriptor descriptor;

    OdfTableCell(PdfDocument context, Type0Font font)
    {
        super(context);

        this.font = font;
        this.descriptor = new FontDescriptor(context, font, font.getMetrics());
    }

    /**
     * The indirect reference the Type0 font lists in /DescendantFonts.
     */
    String getReference()
    {
        return this.getLayoutName();
    }

    @Override
    public void write(XrefTable output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // A CFF program is embedded as /CIDFontType0C and needs a CIDFontType0 descendant.
        boolean cff = this.font.resolveFontName().getFontFile().isCff();

        output.writeObject(this.resolveResources());
        output.writeObject(this);
        output.beginDictionary();
        output.writeNamedValue("/Type", "/Font");
        output.writeNamedValue("/Subtype", cff ? "/CIDFontType0" : "/CIDFontType2");
        output.writeNamedValue("/BaseFont", StringUtils.format("/{0}", new Object[] {this.font.getBaseFontName()}));
        output.writeRaw("/CIDSystemInfo");
        output.beginDictionary();
        output.writeNamedString("/Registry", "Adobe");
        output.writeNamedString("/Ordering", "Identity");
        output.writeNamedInt("/Supplement", 0);
        output.endDictionary();
        output.writeNamedValue("/FontDescriptor", this.descriptor.getLayoutName());
        output.writeNamedInt("/DW", DEFAULT_WIDTH);
        output.writeNamedValue("/W", this.font.buildWidths(DEFAULT_WIDTH));
        if (!cff)
        {
            output.writeNamedValue("/CIDToGIDMap", "/Identity");
        }
        output.endDictionary();
        output.writeEnd();

        this.descriptor.write(output);
    }
}
