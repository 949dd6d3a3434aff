/*
 * Form XObject stream. Content is gathered into a byte buffer and copied into the stream data when
 * written. The dictionary carries /Type, /Subtype, /FormType 1, /BBox, an optional /Matrix and the
 * document's AcroForm resources.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

class FormXObject extends QuadNode
{
    private ByteArrayBuffer content;
    private AffineMatrix matrix;
    /**
     * Starts as FloatRect.EMPTY, so /BBox is written even if setBBox is never called.
     */
    private FloatRect bbox = FloatRect.EMPTY;

    public FormXObject(PdfDocument context)
    {
        super(context);
    }

    void setContent(ByteArrayBuffer content)
    {
        this.content = content;
    }

    void setBBox(FloatRect bbox)
    {
        this.bbox = bbox;
    }

    @Override
    public void write(XrefTable output)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        // setContent must have been called before this. Only the first getLength bytes of the
        // buffer's array are used.
        this.setData(this.content.toByteArray(), 0, (int)this.content.getLength());
        super.write(output);
    }

    FloatRect getBBox()
    {
        return bbox;
    }

    @Override
    void writeBody(XrefTable output) throws IOException
    {
        super.writeBody(output);

        output.writeNamedValue("/Type", "/XObject");
        output.writeNamedValue("/Subtype", "/Form");
        output.writeNamedInt("/FormType", 1);
        output.writeNamedRect("/BBox", bbox);

        if (matrix != null)
        {
            output.writeNamedMatrix("/Matrix", matrix);
        }

        this.context.getAcroForm().writeResources(output, "/Resources");
    }

    ByteArrayBuffer getBuffer()
    {
        return content;
    }
}
