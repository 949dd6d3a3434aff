package app.chart;

import java.io.IOException;

/**
 * The length of a font program before filtering, written as its own object because it is known
 * only once the program has been written.
 */
class TrueTypeFile extends ResourceObject
{
    private int length;

    TrueTypeFile(PdfDocument context)
    {
        super(context);
    }

    void setLength(int length)
    {
        this.length = length;
    }

    /**
     * The reference written as /Length1.
     */
    String getLength1()
    {
        return getLayoutName();
    }

    @Override
    public void write(XrefTable writer) throws IOException
    {
        writer.writeObject(this);
        writer.writeRaw(Formats.intToString(this.length));
        writer.writeEnd();
    }
}
