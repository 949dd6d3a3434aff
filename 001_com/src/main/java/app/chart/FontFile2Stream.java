/*
 * Embedded font stream under /FontFile2, whose data is the subset written at write time.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FontFile2Stream extends FontFileStream
{
    private TrueTypeFile trueTypeFile;

    FontFile2Stream(
        PdfDocument context,
        FontSubset subset)
    {
        super(context, subset);
    }

    @Override
    public void write(XrefTable output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // The order matters. The subset fills the font data first, its length is recorded in a new
        // TrueTypeFile, the stream is written, and the TrueTypeFile is written last. writeBody
        // reads trueTypeFile, which is only set here.
        this.getSubset().writeSubset(getFontData());

        this.trueTypeFile = new TrueTypeFile(getContext());
        this.trueTypeFile.setLength((int)this.getFontData().getLength());
        super.write(output);

        this.trueTypeFile.write(output);
    }

    @Override
    String getFontFileKey()
    {
        return "/FontFile2";
    }

    @Override
    void writeBody(XrefTable output) throws IOException
    {
        output.writeNamedValue("/Length1", this.trueTypeFile.getLength1());
    }
}
