package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A composite (Type0) pdf font.
 */
public class Type0Font extends SimpleFont
{
    private FontSubset fontFile;
    private ToUnicodeCMap encoding;
    private OdfTableCell descendantFont;
    private PdfEntry toUnicode;

    /**
     * Creates a Type0 font from the given font.
     * 
     * @param triggers The document the font belongs to.
     * @param identity Passed on to the base font.
     * @param independent Passed on to the base font.
     * @param font The font the pdf font wraps.
     */
    public Type0Font(PdfDocument triggers,
                   boolean     identity,
                   boolean     independent,
                   EmbeddedFont      font)
    {
        // The glyph writer and the stored font file come from the same font.
        super(triggers, identity, independent, new GlyphTextWriter(font.getFont()), font);

        this.fontFile        = font.getFont();
        this.encoding        = new ToUnicodeCMap(this.fontFile);
        this.descendantFont = new OdfTableCell(triggers, this);
        this.toUnicode       = new PdfEntry(triggers);
    }

    /**
     * Writes entries describing the font.
     *
     * @param cells Manages offsets to objects.
     *
     * @throws IOException Thrown if an error occurs while writing the dictionary.
     */
    private void writeFontDict(XrefTable cells)
        throws IOException
    {
        cells.writeObject(this);
        cells.beginDictionary();
        cells.writeNamedValue("/Type", "/Font");
        cells.writeNamedValue("/Subtype", "/Type0");
        // Writes the inherited font descriptor entries into this dictionary.
        this.resourceWriter.write(cells);
        // A base font name N is written as the name "/N".
        cells.writeNamedValue("/BaseFont", StringUtils.format("/{0}", new Object[] {this.getBaseFontName()}));
        // DescendantFonts is an array holding the single descendant font reference.
        cells.writeNamedValue("/DescendantFonts", StringUtils.format("[{0}]", new Object[] {this.descendantFont.getReference()}));
        cells.writeNamedValue("/ToUnicode", this.toUnicode.getLayoutName());
        cells.endDictionary();
        cells.writeEnd();
    }

    /**
     * Write the stream describing how to map characters to unicode.
     *
     * @param cells Manages offsets to objects.
     *
     * @throws IOException Thrown if an error occurs while writing the stream.
     */
    private void writeToUnicode(XrefTable cells)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // Registry information is set before the ToUnicode stream is written.
        this.encoding.setRegistryInfo(this.toUnicode.getCMapName(), "Adobe-Identity-UCS");
        this.toUnicode.write(cells);
    }

    /**
     * Builds the width array for every glyph whose width differs from the given one.
     */
    String buildWidths(int minimum)
    {
        StringBuilder widths = new StringBuilder();

        StringBuilderUtil.appendNonNull(widths, "[");

        IndexMap names = GlyphNames.mapping(this.fontFile);

        for (int i = 0; i < names.size(); i++)
        {
            int code = names.keyAt(i);
            int id   = (Integer)names.valueAt(i);
            int width   = this.scaleUnits(this.getMetrics().getBuffer().getCharMap().findGlyphById(id).getAdvance());

            if (width != minimum)
            {
                StringBuilderUtil.appendNonNull(widths, Formats.intToString(code));
                StringBuilderUtil.appendNonNull(widths, "[");
                StringBuilderUtil.appendNonNull(widths, Formats.intToString(width));
                StringBuilderUtil.appendNonNull(widths, "]");
            }
        }

        StringBuilderUtil.appendNonNull(widths, "]");

        return widths.toString();
    }

    @Override
    public void write(XrefTable cells)
        throws 
        IOException, 
        IllegalAccessException, 
        InstantiationException, 
        NoSuchMethodException,
        InvocationTargetException
    {
        // The font dictionary, the descendant font and the ToUnicode stream are written in that
        // order. The dictionary refers to the other two only by reference.
        this.writeFontDict(cells);
        this.descendantFont.write(cells);
        this.writeToUnicode(cells);
    }

    FontSubset resolveFontName()
    {
        return this.fontFile;
    }
}
