/*
 * Writes a pattern as an indirect PDF stream object. write(XrefTable) brackets the object,
 * write(PdfWriter) opens its dictionary, and writeDictionary adds the /Type and /PatternType
 * entries. A subclass's override of writeDictionary then adds its own entries and finishes with
 * writeStream. The stream bytes are whatever subclasses put into data, encrypted when
 * resolveResources returns an encryptor.
 */
package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * A pattern written as a stream: its dictionary, its resources and the content a subclass puts
 * into data.
 */
abstract class PatternBase extends PatternResource
{
    protected ResourceDictionary resources;
    protected ByteArrayBuffer data = new ByteArrayBuffer();

    protected PatternBase(PdfDocument context)
    {
        super(context);
        this.resources = new ResourceDictionary(context);
    }

    /**
     * The /PatternType: 1 for tiling, 2 for shading.
     */
    protected abstract int getTypeCode();

    @Override
    public void write(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        writer.writeObject(this);
        write((PdfWriter)writer);
        writer.writeEnd();
    }

    /**
     * Opens the dictionary; writeDictionary ends with writeStream, which closes it.
     */
    public void write(PdfWriter out)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        out.beginDictionary();
        writeDictionary(out);
    }

    void writeDictionary(PdfWriter out) throws IOException
    {
        out.writeNamedValue("/Type", "/Pattern");
        out.writeNamedInt("/PatternType", getTypeCode());
    }

    void writeStream(PdfWriter out) throws IOException
    {
        byte[] bytes = this.data.toByteArray();
        ObjectEncryptor encryptor = resolveResources();
        if (encryptor != null)
        {
            bytes = encryptor.encrypt(bytes);
        }
        // /Length is written after encryption, so it counts the bytes that follow "stream", not
        // the size of data.
        out.writeNamedInt("/Length", bytes.length);
        out.endDictionary();
        out.writeNewLine();
        out.writeLine("stream");
        out.writeBytes(bytes, 0, bytes.length);
        out.writeNewLine();
        out.writeRaw("endstream");
    }
}
