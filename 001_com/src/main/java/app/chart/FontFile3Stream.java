/*
 * Embedded font stream under /FontFile3. write fills the font data from the subset before writing,
 * and the body carries the given subtype.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FontFile3Stream extends FontFileStream
{
    private String subtype;

    FontFile3Stream(
        PdfDocument document,
        String subtype,
        FontSubset subset)
    {
        super(document, subset);
        this.subtype = subtype;
    }

    @Override
    public void write(XrefTable output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        this.getSubset().writeSubset(getFontData());
        super.write(output);
    }

    @Override
    String getFontFileKey()
    {
        return "/FontFile3";
    }

    @Override
    void writeBody(XrefTable output) throws IOException
    {
        // subtype is written exactly as given, so it must already be a PDF name with its leading
        // slash.
        output.writeNamedValue("/Subtype", subtype);
    }
}
