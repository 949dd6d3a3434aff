package app.chart;

import java.io.IOException;

/**
 * The alpha channel of an image, written as an 8-bit gray image that the image names in /SMask.
 */
class SoftMask extends PdfEntry
{
    private float width;
    private float height;

    SoftMask(PdfDocument context, byte[] alpha, float width, float height) throws IOException
    {
        super(context);
        this.width = width;
        this.height = height;
        setData(alpha, 0, alpha.length);
    }

    @Override
    void writeDictionary(XrefTable writer) throws IOException
    {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeEntry("/Width", (int)this.width);
        writer.writeEntry("/Height", (int)this.height);
        writer.writeEntry("/ColorSpace", "/DeviceGray");
        writer.writeEntry("/BitsPerComponent", 8);
    }
}
