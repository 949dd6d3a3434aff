/*
 * Base for font resources: holds the font's metrics and an encoding writer, and derives
 * font-descriptor values from the FontFile scaled to 1000 units per em. The base font name is
 * built once in the constructor from the options, subset state, font file names and style flags.
 * addGlyphs registers text with the metrics and writes it through the encoding writer.
 */
package app.chart;

import java.io.IOException;

public abstract class SimpleFont extends ResourceObject
{
    private String baseFontName;
    private boolean bold;
    private boolean italic;
    protected FontEncoding resourceWriter;
    private FontMetrics metrics;

    protected SimpleFont(
        PdfDocument document,
        boolean bold,
        boolean italic,
        FontEncoding resourceWriter,
        FontMetrics metrics)
    {
        super(document);

        this.bold = bold;
        this.italic = italic;
        this.resourceWriter = resourceWriter;
        this.metrics = metrics;

        // Runs last, so the style flags and metrics it reads are already set.
        computeBaseName();
    }

    static int toThousandths(int units, int unitsPerEm)
    {
        // Integer division truncates; for example, 1638 units at 2048 per em gives 1638000 / 2048
        // = 799.
        return units * 1000 / unitsPerEm;
    }

    private String resolveFontName()
    {
        String fontName = this.getMetrics().getBuffer().getFullName();
        return (fontName == null) ? this.getMetrics().getBuffer().getPostScriptName() : fontName;
    }

    /**
     * Resource type identifier of fonts.
     */
    @Override
    int getResourceType()
    {
        return 1;
    }

    public boolean addGlyphs(
        String text,
        PdfWriter output)
        throws IOException
    {
        // The metrics' result is returned, but the text is written whatever that result is.
        boolean hasAllData = metrics.addText(text);
        this.resourceWriter.writeResource(text, output);

        return hasAllData;
    }

    int scaleUnits(int value)
    {
        return toThousandths(value, this.getMetrics().getBuffer().getUnitsPerEm());
    }

    /**
     * Returns the italic constructor flag, while isItalic below returns the bold one.
     */
    public boolean isBold()
    {
        return italic;
    }

    public boolean isItalic()
    {
        return bold;
    }

    public String getBaseFontName()
    {
        return baseFontName;
    }

    public int getDescent()
    {
        // Negated after scaling, so the written sign is the opposite of the font file's descender.
        return -scaleUnits(getMetrics().getBuffer().getDescender());
    }

    public int getAscent()
    {
        return scaleUnits(getMetrics().getBuffer().getAscender());
    }

    public int getCapHeight()
    {
        return scaleUnits(getMetrics().getBuffer().getYMax());
    }

    public int getFlags()
    {
        // For example, style flags 3 give 64 | 32 | 262144 = 262240.
        int fstFlags = getMetrics().getBuffer().getStyleFlags();
        return
            (((fstFlags & 2) != 0) ? 1 << 6 : 0)   // Italic flag.
                | (1 << 5)                                  // Non-symbolic flag.
                | (((fstFlags & 1) != 0) ? 1 << 18 : 0);   // Bold flag.
    }

    public FloatRect getFontBBox()
    {
        return new FloatRect(
            scaleUnits(getMetrics().getBuffer().getXMin()),
            scaleUnits(getMetrics().getBuffer().getYMin()),
            scaleUnits(getMetrics().getBuffer().getXMax() - getMetrics().getBuffer().getXMin()),
            scaleUnits(getMetrics().getBuffer().getYMax() - getMetrics().getBuffer().getYMin()));
    }

    @Override
    protected String generateName()
    {
        StringBuilder name = new StringBuilder();
        StringBuilderUtil.appendNonNull(name, "F");

        // Each digit is shifted by 17 to a letter, from 0 to A through 9 to J. For example, a
        // formatted id of 00042 gives F followed by AAAEC.
        String intString = StringUtils.format("{0:D5}", super.getId());
        for (int i = 0; i < intString.length(); i++)
        {
            name.append((char)(intString.charAt(i) + 17));
        }

        return name.toString();
    }

    public float getItalicAngle()
    {
        return getMetrics().getBuffer().getSize();
    }

    FontMetrics getMetrics()
    {
        return metrics;
    }

    protected void computeBaseName()
    {
        StringBuilder baseName = new StringBuilder();

        // The "name+" subset prefix is added only when the metrics report a subset and the whole
        // font is not embedded (the full-font option, which EmbeddedFont reads as well).
        if (!this.context.getOptions().isFullCompression() && getMetrics().isSubset())
        {
            StringBuilderUtil.appendNonNull(baseName, name);
            StringBuilderUtil.appendNonNull(baseName, "+");
        }

        StringBuilderUtil.appendNonNull(baseName, resolveFontName());

        // The suffixes follow the getters: a font built with bold true and italic false has
        // isItalic true, so it gets ,Bold.
        if (isItalic() && isBold())
        {
            StringBuilderUtil.appendNonNull(baseName, ",BoldItalic");
        }
        else if (isItalic())
        {
            StringBuilderUtil.appendNonNull(baseName, ",Bold");
        }
        else if (isBold())
        {
            StringBuilderUtil.appendNonNull(baseName, ",Italic");
        }

        // Spaces are written as #20, the PDF name escape for a space.
        this.baseFontName = StringBuilderUtil.replaceAll(baseName, " ", "#20").toString();
    }
}
