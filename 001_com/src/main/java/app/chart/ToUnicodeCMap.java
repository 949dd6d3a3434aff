package app.chart;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The ToUnicode CMap of a composite font: it maps each glyph id the subset gave out back to the
 * character it was given for.
 */
class ToUnicodeCMap extends CMapWriter
{
    ToUnicodeCMap(FontSubset subset)
    {
        super(subset, false);
    }

    /**
     * Writes the CMap program named cmapName into writer.
     */
    void setRegistryInfo(PdfWriter writer, String cmapName) throws IOException
    {
        writeCMap(writer, cmapName);
    }

    @Override
    protected void writeBody(PdfWriter writer) throws IOException
    {
        ArrayList<String> lines = new ArrayList<String>();
        CharMap glyphs = this.xmlReader.getWidthCache();
        for (int c = 0; c <= 0xFFFF; c++)
        {
            Object glyph = glyphs.get((char)c);
            if (glyph != null)
            {
                lines.add(StringUtils.format("<{0}> <{1}>", Formats.formatIntFourDigits((Integer)glyph), toCodeString(c)));
            }
        }
        // A bfchar block holds at most 100 mappings.
        for (int start = 0; start < lines.size(); start += 100)
        {
            int end = Math.min(start + 100, lines.size());
            writer.writeFormattedLine("{0} beginbfchar", Formats.intToString(end - start));
            for (int i = start; i < end; i++)
            {
                writer.writeLine(lines.get(i));
            }
            writer.writeLine("endbfchar");
        }
    }
}
