/*
 * Base for font metrics built on a FontFile. Subclasses track added text and subset state and
 * write their own entries, while buildWidthArray derives PDF widths from the file.
 */
package app.chart;

import java.io.IOException;

public abstract class FontMetrics
{
    private FontFile buffer;

    protected FontMetrics(FontFile buffer)
    {
        this.buffer = buffer;
    }

    /**
     * For each code from first to last inclusive, the width is the WinAnsi glyph's advance scaled
     * to 1000 units, or 0 when the byte is not encodable. For example, an advance of 1024 at 2048
     * units per em gives 500. Every width is followed by a space, so the result looks like "[500 0
     * ]".
     */
    String buildWidthArray(
        int first,
        int last)
    {
        StringBuilder widthStrings = new StringBuilder();

        StringBuilderUtil.appendNonNull(widthStrings, "[");
        for (int n = first; n <= last; n++)
        {
            widthStrings.append(
                SimpleFont.toThousandths(
                    WinAnsiEncoding.isEncodableByte((byte)n) ?
                        this.buffer.getCharMap().getGlyph(
                            WinAnsiEncoding.getCharCode((byte)n))
                            .getAdvance() : 0, this.buffer.getUnitsPerEm()));
            StringBuilderUtil.appendNonNull(widthStrings, " ");
        }
        StringBuilderUtil.appendNonNull(widthStrings, "]");

        return widthStrings.toString();
    }

    abstract void write(XrefTable output)
        throws IOException;

    abstract boolean isSubset();

    abstract boolean addText(String text);

    abstract int getFirstChar();

    abstract int getLastChar();

    public FontFile getBuffer()
    {
        return buffer;
    }
}
