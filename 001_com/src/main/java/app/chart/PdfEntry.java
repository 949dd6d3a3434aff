package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A PDF stream object: a dictionary followed by data. The data is collected in memory through
 * getContent and the write helpers, then filtered, encrypted and written with its /Length.
 */
class PdfEntry extends ResourceObject
{
    private ByteArrayBuffer data = new ByteArrayBuffer();
    private PdfWriter content = new PdfWriter(data);

    PdfEntry(PdfDocument context)
    {
        super(context);
    }

    /**
     * The resource type of the stream, 0 for a plain stream.
     */
    int kind()
    {
        return 0;
    }

    @Override
    int getResourceType()
    {
        return kind();
    }

    PdfWriter getContent()
    {
        return content;
    }

    /**
     * The content writer, into which a CMap program is written.
     */
    PdfWriter getCMapName()
    {
        return content;
    }

    DataStream getFontData()
    {
        return data;
    }

    String getValue()
    {
        return getLayoutName();
    }

    /**
     * Replaces the data with count bytes of buffer from offset.
     */
    void setData(byte[] buffer, int offset, int count) throws IOException
    {
        data = new ByteArrayBuffer();
        content = new PdfWriter(data);
        data.write(buffer, offset, count);
    }

    void writeByte(byte value) throws IOException
    {
        content.writeByte(value);
    }

    void writeOperator(String operator) throws IOException
    {
        content.writeLine(operator);
    }

    void writeFormatted(String format, String value) throws IOException
    {
        content.writeFormattedLine(format, value);
    }

    void writeFormatted(String format, String arg0, String arg1) throws IOException
    {
        content.writeFormattedLine(format, arg0, arg1);
    }

    void writeFormat(String format, Object[] args) throws IOException
    {
        content.writeLine(StringUtils.format(format, args));
    }

    /**
     * Writes the six matrix operands followed by the operator, such as cm or Tm.
     */
    void writeMatrix(AffineMatrix matrix, String operator) throws IOException
    {
        content.writeMatrix(matrix);
        content.writeSpace();
        content.writeLine(operator);
    }

    /**
     * The filter for the data; level 0 writes it unfiltered and level 2 asks for LZW.
     */
    StreamFilter createFilter()
    {
        switch (this.context.getOptions().getCompressionLevel())
        {
            case 0:
                return null;
            case 2:
                return new LzwFilter();
            default:
                return new FlateFilter();
        }
    }

    /**
     * Entries a subclass writes first in the stream dictionary.
     */
    void writeDictionary(XrefTable writer) throws IOException
    {
    }

    /**
     * Entries a subclass adds after writeDictionary, before /Filter and /Length.
     */
    void writeBody(XrefTable writer) throws IOException
    {
    }

    @Override
    public void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        ObjectEncryptor encryptor = resolveResources();
        writer.writeObject(encryptor);
        writer.writeObject(this);
        writer.beginDictionary();
        writeDictionary(writer);
        writeBody(writer);
        byte[] bytes = data.toByteArray();
        StreamFilter filter = createFilter();
        if (filter != null)
        {
            ByteArrayBuffer packed = new ByteArrayBuffer();
            DataStream sink = filter.wrapStream(packed);
            sink.write(bytes, 0, bytes.length);
            sink.flush();
            bytes = packed.toByteArray();
            filter.writeFilter(writer);
        }
        if (encryptor != null)
        {
            bytes = encryptor.encrypt(bytes);
        }
        writer.writeNamedInt("/Length", bytes.length);
        writer.endDictionary();
        writer.writeNewLine();
        writer.writeLine("stream");
        writer.writeBytes(bytes, 0, bytes.length);
        writer.writeNewLine();
        writer.writeRaw("endstream");
        writer.writeEnd();
    }
}
