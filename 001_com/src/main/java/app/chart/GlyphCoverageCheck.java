package app.chart;

import java.io.IOException;
import java.util.Iterator;

/**
 * Metrics of a font that is not embedded: it records the WinAnsi codes the text uses and reports
 * whether every character could be encoded.
 */
class GlyphCoverageCheck extends FontMetrics
{
    private int firstChar = WinAnsiEncoding.getLastChar();
    private int lastChar = WinAnsiEncoding.getFirstChar();

    GlyphCoverageCheck(FontFile font)
    {
        super(font);
    }

    @Override
    void write(XrefTable output) throws IOException
    {
        // There is no font program to write.
    }

    @Override
    boolean isSubset()
    {
        return false;
    }

    @Override
    boolean addText(String text)
    {
        boolean all = true;
        Iterator iterator = new CodePointIterator(text).iterator();
        while (iterator.hasNext())
        {
            int c = (Integer)iterator.next();
            if (WinAnsiEncoding.isEncodableChar(c))
            {
                int code = WinAnsiEncoding.encodeChar(c) & 0xFF;
                firstChar = Math.min(firstChar, code);
                lastChar = Math.max(lastChar, code);
            }
            else
            {
                all = false;
            }
        }
        return all;
    }

    @Override
    int getFirstChar()
    {
        return Math.min(firstChar, lastChar);
    }

    @Override
    int getLastChar()
    {
        return lastChar;
    }
}
