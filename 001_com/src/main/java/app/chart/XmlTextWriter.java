/*
 * Writes XML text to a byte stream by delegating to a StreamXmlWriter that the constructor builds
 * over an OutputStreamWriter using the encoder of the chosen TextEncoding, after first writing
 * that encoding's preamble bytes straight to the stream. Most public methods forward a single call
 * to the current writer and turn any XmlStreamException into an IllegalStateException that keeps
 * it as the cause. setFormatting(1) replaces the writer with an IndentingXmlWriter wrapped around
 * the original, and later writes go through that wrapper. Buffered text reaches the stream only
 * after flushAll, which close and toByteArray call themselves.
 */
package app.chart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.CharsetEncoder;

public class XmlTextWriter extends WriterBase
{
    /**
     * Set only by the DataStream constructor, and null when the writer was built on a plain
     * OutputStream.
     */
    private DataStream baseStream;
    /**
     * The current target of every write; setFormatting(1) replaces it with prettyWriter.
     */
    private StreamXmlWriter writer;
    private OutputStream out;
    /**
     * Created on the first switch to formatting 1 and kept afterwards, so switching back to 1
     * reuses it instead of wrapping twice.
     */
    private IndentingXmlWriter prettyWriter;
    /**
     * Chooses the preamble bytes, the encoding name in the declaration, the character encoder and
     * the code-page check in flushAll.
     */
    private TextEncoding settings;
    // 0 = no formatting, 1 = indented
    private int formatting = 0;
    private char indentChar = ' ';
    private int indentSize = 2;
    private String newLine = "\r\n";

    public XmlTextWriter(final DataStream stream, final TextEncoding enc) {
        // The delegated constructor finishes writing the preamble and building the writer before
        // baseStream is recorded.
        this (new DataStreamOutput (stream), enc);
        baseStream = stream;
    }

    public XmlTextWriter(final OutputStream stream, final TextEncoding enc) {
        out = stream;
        // A null encoding falls back to UTF-8.
        settings = (enc == null ? TextEncoding.getUtf8Encoding() : enc);
        // The preamble goes to the raw stream before any writer exists, so it comes ahead of every
        // byte of XML text.
        writeBom();
        final XmlWriterFactory factory = new XmlWriterFactory();
        factory.applyDefaults();
        factory.getConfig().setAutomaticEmptyElements(true);
        factory.getConfig().setFixContent(true);
        // Names and content are not validated, but element structure is; text and attribute values
        // pass through the escapers from XmlEscapers.
        factory.getConfig().setValidateNames(false);
        factory.getConfig().setValidateContent(false);
        factory.getConfig().setValidateStructure(true);
        factory.getConfig().setTextEscaper(XmlEscapers.textEscaper());
        factory.getConfig().setAttributeEscaper(XmlEscapers.attributeEscaper());
        try {
            final CharsetEncoder encoder = settings.getEncoder().newEncoder();
            // The OutputStreamWriter encodes characters with the chosen encoding's encoder before
            // they reach out.
            writer = (StreamXmlWriter) factory.createWriter(new OutputStreamWriter(out, encoder));
        } catch (final XmlStreamException exception) {
            // throwWrapped always throws, so a failed factory call ends construction instead of
            // leaving writer null.
            throwWrapped (exception);
        }
    }

    private void throwWrapped(final XmlStreamException exception){
        throw new IllegalStateException("XMLStreamException: " + exception.getMessage(), exception);
    }

    private void throwWrappedIo(final IOException ioException){
        throw new IllegalStateException(ioException);
    }

    /**
     * Acts only once writer is an IndentingXmlWriter; before setFormatting(1) it does nothing.
     */
    private void setPrettyPrint(final boolean enabled) {
        if (writer instanceof IndentingXmlWriter)
        {
            ((IndentingXmlWriter) writer).setIndenting(enabled);
        }
    }

    /**
     * standalone arrives already quoted. Example: writeStandalone(true) gives <?xml version="1.0"
     * encoding="N" standalone="yes"?>, where N is settings.getBodyName().
     */
    private void writeDeclaration(final String standalone) {
        final StringBuilder declaration = new StringBuilder();
        declaration.append("<?xml version=\"1.0\" encoding=\"");
        declaration.append(settings.getBodyName());
        declaration.append("\"");
        if (standalone != null) {
            declaration.append(" standalone=");
            declaration.append(standalone);
        }
        declaration.append("?>");
        try {
            if (formatting == 1)
            {
                // Indented output writes the declaration raw through the indenting writer
                final IndentingXmlWriter prettyWriter = (IndentingXmlWriter) writer;
                // With formatting 1, setFormatting has already made writer the IndentingXmlWriter,
                // so this cast holds.
                prettyWriter.writeRaw(declaration.toString());
            }
            else
            {
                writer.writeCharacters(declaration.toString());
            }
        } catch (final XmlStreamException e) {
            throwWrapped (e);
        }
    }

    private void writeBom() {
        final byte[] preamble = settings.getPreamble();
        // An encoding with an empty preamble writes nothing; an IOException is rethrown as
        // IllegalStateException.
        if (preamble.length > 0)
        {
            try {
                out.write(preamble);
            } catch (final IOException e) {
                throwWrappedIo (e);
            }
        }
    }
    private void updateIndentation(){
        if (writer instanceof IndentingXmlWriter)
        {
            final IndentingXmlWriter prettyWriter = (IndentingXmlWriter) writer;
            // The indent is indentChar repeated indentSize times, so the defaults give two spaces.
            // It applies only while writer is already indenting.
            prettyWriter.setIndent(StringUtils.repeat (indentChar, indentSize));
        }
    }

    public DataStream getBaseStream() {
        return baseStream;
    }

    public void setIndentChar(char value)
    {
        // An unchanged value skips the indentation update.
        if (value != indentChar)
        {
            indentChar = value;
            updateIndentation();
        }
    }

    /**
     * Value 1 wraps the writer and turns indenting on. Value 0 turns indenting off but keeps the
     * wrapper as writer. Any other value is only stored.
     */
    public void setFormatting(int value)
    {
        if (value != formatting)
        {
            if (value == 1)
            {
                if (prettyWriter == null)
                {
                    prettyWriter = new IndentingXmlWriter(null);
                    // The wrapper forwards to the writer current at this moment, which is the base
                    // writer because prettyWriter did not yet exist.
                    prettyWriter.setDelegate(writer);
                }
                writer = prettyWriter;
                setPrettyPrint(true);
            } else if (value == 0) {
                setPrettyPrint(false);
            }
            formatting = value;
        }
    }

    public void writeString(String t)
    {
        try
        {
            writer.writeString(t);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeAttribute(String localName, String value)
    {
        try
        {
            writer.writeAttribute(localName, value);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeAttributeNs(String localName, String prefix, String namespace, String value)
    {
        // A null or empty local name is rejected before anything is written.
        if (localName == null || localName.length () <= 0)
        {
            throw new IllegalArgumentException ("The argument cannot be null or empty string.\r\n" +
                                                "Parameter name: name");
        }
        try
        {
            // The delegate takes the namespace before the prefix, the reverse of this method's own
            // parameter order.
            writer.writeAttributeNs(localName, namespace, prefix, value);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void setNamespaces(boolean value)
    {
        // false is accepted and does nothing; only true is rejected.
        if (value) throw new UnsupportedOperationException("Cannot set XmlTextWriter.Namespaces to true.");
    }

    public int getFormatting()
    {
        return formatting;
    }

    public void setIndentSize(int indentSize)
    {
        if (indentSize != this.indentSize)
        {
            this.indentSize = indentSize;
            updateIndentation();
        }
    }

    public void writeText(String attrValue)
    {
        // Same as writeCharacters.
        this.writeCharacters(attrValue);
    }

    public void writeAttributeOrEmpty(String attrName, String attrValue)
    {
        try {
            // A null value writes an empty attribute, so ("id", null) gives id="".
            if (attrValue == null) attrValue = "";
            writer.writeAttribute(attrName, attrValue);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeStandalone(boolean b)
    {
        // The quotes are part of the argument because writeDeclaration appends standalone as is.
        writeDeclaration(b ? "\"yes\"" : "\"no\"");
    }

    public void writeXmlDeclaration()
    {
        writeDeclaration(null);
    }

    public void writeComment(String text){
        // A null or empty comment writes nothing.
        if (text == null || text.length () == 0) return;
        try {
            writer.writeComment(text);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeEndDocument()
    {
        try
        {
            writer.writeEndDocument();
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeCharacters(String text)
    {
        try
        {
            writer.writeCharacters(text);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeStartDocument()
    {
        try
        {
            writer.writeStartDocument();
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeEntityRef(String name)
    {
        try
        {
            writer.writeEntityRef(name);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeEndElement()
    {
        try
        {
            writer.writeEndElement();
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void writeStartElement(String name)
    {
        try
        {
            writer.writeStartElement(name);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void flushAll()
    {
        try
        {
            // Code page 65000 (UTF-7) gets a trailing line break before flushing
            if (settings.getWindowsCodePage() == 65000)
            {
                writeCharacters("\r\n");
            }
            // Pushes buffered output from the writer chain toward the underlying stream.
            writer.flush();
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void flush()
    {
        // Same as flushAll, including the code-page check.
        flushAll();
    }

    /**
     * Flushes, then closes the output the writer was built on.
     */
    public void close()
    {
        // Flushing first makes sure buffered text reaches out before it is closed.
        flushAll();
        try
        {
            out.close();
        }
        catch (final IOException exception)
        {
            throwWrappedIo(exception);
        }
    }

    /**
     * The stream written to, flushed first. Null when the writer was built on a plain OutputStream.
     */
    public DataStream toByteArray()
    {
        flushAll();
        // Flushes first so the returned stream holds everything written so far.
        return baseStream;
    }

    public void setIndent(boolean indent)
    {
        // true selects formatting 1 and false selects 0.
        setFormatting(indent ? 1 : 0);
    }

    /**
     * Writes the processing instruction <?target data?>.
     */
    public void writeElement(String target, String data)
    {
        try
        {
            // target and data are inserted without escaping. Example: ("xml-stylesheet",
            // "type=\"text/xsl\"") writes <?xml-stylesheet type="text/xsl"?>.
            writer.writeRaw("<?" + target + " " + data + "?>");
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    public void startTag(String name)
    {
        // Same as writeStartElement.
        writeStartElement(name);
    }

    public StreamXmlWriter getWriter()
    {
        // This may be the indenting wrapper rather than the base writer, depending on formatting.
        return writer;
    }

    public void writeRaw(String text)
    {
        try
        {
            writer.writeRaw(text);
        }
        catch (final XmlStreamException exception){
            throwWrapped (exception);
        }
    }

    /**
     * Writes <!DOCTYPE name PUBLIC "pubid" "sysid" [subset]>; without pubid the sysid follows
     * SYSTEM, and a null subset writes no brackets.
     */
    public void writeDoctype(String name, String pubid, String sysid, String subset)
    {
        // Example: ("note", null, "note.dtd", null) writes <!DOCTYPE note SYSTEM "note.dtd">,
        // passed raw with no escaping.
        StringBuilder sb = new StringBuilder("<!DOCTYPE ").append(name);
        if (pubid != null)
        {
            sb.append(" PUBLIC \"").append(pubid).append("\" \"").append(sysid).append('"');
        }
        else if (sysid != null)
        {
            sb.append(" SYSTEM \"").append(sysid).append('"');
        }
        if (subset != null)
        {
            sb.append(" [").append(subset).append(']');
        }
        writeRaw(sb.append('>').toString());
    }
}
