/*
 * Writes one of the standard Type 1 fonts by name, choosing that name from a font's family and
 * style flags. Arial and Helvetica map to Helvetica, the two Times families to Times, and the two
 * Courier families to Courier. isStandard tells whether a font can be mapped at all, and write
 * emits the font dictionary with widths taken from its metrics.
 */
package app.chart;

import java.io.IOException;

/**
 * A font that a viewer supplies itself, one of the standard Type 1 fonts, written without a font
 * program.
 */
class StandardFont extends SimpleFont
{
    /**
     * FAMILIES and BASE_NAMES are parallel: the base name for a family sits at the same index, so
     * the two arrays must change together.
     */
    private static final String[] FAMILIES = { "Arial", "Helvetica", "Times New Roman", "Times", "Courier New", "Courier" };
    private static final String[] BASE_NAMES = { "Helvetica", "Helvetica", "Times", "Times", "Courier", "Courier" };

    private String standardName;

    StandardFont(PdfDocument document, boolean bold, boolean italic, FontMetrics metrics, String standardName)
    {
        super(document, bold, italic, new WinAnsiEncoding(), metrics);
        this.standardName = standardName;
    }

    private static int familyIndex(FontFile font)
    {
        for (int i = 0; i < FAMILIES.length; i++)
        {
            if (StringUtils.equal(font.getFamilyName(), FAMILIES[i]))
                return i;
        }
        return -1;
    }

    static boolean isStandard(FontFile font)
    {
        return familyIndex(font) >= 0;
    }

    /**
     * The standard name for the family and style of font, such as Times-BoldItalic or
     * Helvetica-Oblique.
     */
    static String getStandardName(FontFile font)
    {
        int index = familyIndex(font);
        // An unknown family falls back to Helvetica rather than failing.
        String base = BASE_NAMES[index < 0 ? 0 : index];
        boolean bold = (font.getStyleFlags() & 1) != 0;
        boolean italic = (font.getStyleFlags() & 2) != 0;
        // Style flag bit 1 is bold and bit 2 is italic; with neither, Times becomes Times-Roman
        // while Helvetica and Courier keep the bare base name.
        if (!bold && !italic)
            return base.equals("Times") ? "Times-Roman" : base;
        String slant = base.equals("Times") ? "Italic" : "Oblique";
        // Example: Arial with flags 3 gives Helvetica-BoldOblique; Times New Roman with flags 2
        // gives Times-Italic.
        return base + "-" + (bold ? "Bold" : "") + (italic ? slant : "");
    }

    @Override
    public void write(XrefTable writer) throws IOException
    {
        writer.writeObject(this);
        writer.beginDictionary();
        writer.writeNamedValue("/Type", "/Font");
        writer.writeNamedValue("/Subtype", "/Type1");
        writer.writeNamedValue("/BaseFont", StringUtils.format("/{0}", this.standardName));
        this.resourceWriter.write(writer);
        // FirstChar and LastChar bound the Widths array, which holds one width per code in that
        // range.
        int firstChar = getMetrics().getFirstChar();
        int lastChar = getMetrics().getLastChar();
        writer.writeNamedInt("/FirstChar", firstChar);
        writer.writeNamedInt("/LastChar", lastChar);
        writer.writeNamedValue("/Widths", getMetrics().buildWidthArray(firstChar, lastChar));
        writer.endDictionary();
        writer.writeEnd();
    }
}
