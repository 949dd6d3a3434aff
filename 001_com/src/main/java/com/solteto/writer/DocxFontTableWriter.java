package com.solteto.writer;

import java.io.IOException;

import app.chart.OpcPart;
import app.chart.Formats;
import app.chart.Strings;

class DocxFontTableWriter
{
    private AbstractDocxExporter context;
    private DocumentFontTable fonts;
    private DocumentStyleWriter writer;
    /**
     * Starts at 1 and is incremented for each embedded entry written, giving fonts/font1.odttf,
     * fonts/font2.odttf and so on across the whole table.
     */
    private int fontCounter;

    private DocxFontTableWriter(AbstractDocxExporter context)
            throws IOException
    {
        this.context = context;
        this.writer = context.openNewPart("fontTable.xml",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.fontTable+xml",
                context.getDocumentProperties().getFontTable());
        // The object from getSettings is the font collection; writeFonts casts it to
        // Iterable<DocumentFont>, so it must be iterable.
        this.fonts = context.getDocument().getSettings();
        this.fontCounter = 1;
    }

    /**
     * Maps an embedded entry's column to the element that names its style: 0 is regular, 1 bold, 2
     * italic and 3 bold italic. Any other value throws IllegalArgumentException, which aborts
     * writing the table.
     */
    private static String fontStyleTag(int fontStyle)
    {
        String element = null;
        switch (fontStyle)
        {
            case 0:
                element = "w:embedRegular";
                break;
            case 1:
                element = "w:embedBold";
                break;
            case 2:
                element = "w:embedItalic";
                break;
            case 3:
                element = "w:embedBoldItalic";
                break;
            default:
                throw new IllegalArgumentException("fontStyle");
        }

        return element;
    }

    private void writeFonts()
        throws IOException
    {
        writer.writeFontsRoot();
        for(DocumentFont font : (Iterable<DocumentFont>) fonts)
        {
            writeFont(font);
        }
        // Closing happens only after every font has been written.
        writer.close();
    }

    // writes a "w:font" to the open root element
    private void writeFont(DocumentFont font)
        throws IOException
    {
        writer.startElement("w:font");

        writer.writeOptionalString("w:name", font.getName());
        if (Strings.isNotEmpty(font.getAltName()))
        {
            // An alternate name containing NUL is cut at the first NUL, and the shorter name is
            // stored back on the font, so writing changes the font object. For example
            // "Arial\0Helvetica" becomes "Arial".
            if (font.getAltName().indexOf("\0") >= 0)
            {
                font.setAltName(font.getAltName().substring(0, 0 + font.getAltName().indexOf("\0")));
            }

            writer.writeStringIfNotEmpty("w:altName", font.getAltName().replace("\0", ";"));
        }               

        if (font.getPanose() != null)
        {
            // The panose bytes are written as one hex string, and only when present.
            writer.writeStringIfNotEmpty("w:panose1", Strings.toHexString(font.getPanose()));
        }

        writer.writeStringIfNotEmpty("w:charset", Formats.formatIntTwo(font.getPitch()));
        writer.writeStringIfNotEmpty("w:family", StyleMapping.fontFamilyName(font.getWeight()));
        if (!font.isEnabled())
        {
            writer.writeEmptyFlag("w:notTrueType");
        }

        writer.writeStringIfNotEmpty("w:pitch", WordValueMapper.layoutTypeName(font.getCharset()));

        if (font.getSignature() != null)
        {
            writeFontSignature(font.getSignature());
        }

        // A null array from getBlocks(1) writes no embed elements; null slots inside the array are
        // skipped by writeEmbeddedFonts.
        final EmbeddedFontEntry[] embeddedFonts = font.getBlocks(1);
        if (embeddedFonts != null)
        {
            writeEmbeddedFonts(embeddedFonts);
        }

        writer.endElement();
    }

    // writes the obfuscated font part and its reference element into the current element
    private void writeEmbeddedFont(EmbeddedFontEntry fontEntry, String targetUri)
            throws IOException
    {
        // This single-element array serves as an out parameter, and openPart stores the new
        // relationship id in slot 0.
        String[] relIdHolder = {null};
        OpcPart relPart = context.getPartFactory().openPart(writer.getPart(),
                targetUri,
                "application/vnd.openxmlformats-officedocument.obfuscatedFont",
                context.getDocumentProperties().getFont(),
                relIdHolder);

        String relId = relIdHolder[0];
        String fontKey = FontObfuscator.obfuscateFont(fontEntry, relPart.getStream());

        writer.startElement(fontStyleTag(fontEntry.getColumn()));
        writer.writeOptionalString("r:id", relId);
        // The entry's isPrimary value is written as the w:subsetted flag.
        writer.writeBoolIfTrue("w:subsetted", fontEntry.isPrimary());
        writer.writeOptionalString("w:fontKey", fontKey);
        writer.endElement();
    }

    static void write(AbstractDocxExporter context)
            throws IOException
    {
        new DocxFontTableWriter(context).writeFonts();
    }

    // writes a "w:sig" element
    private void writeFontSignature(byte[] signatureData)
    {
        // Six groups are read at offsets 0 through 20 in steps of 4, so the signature array must
        // cover those offsets.
        writer.startElement("w:sig");
        writer.writeOptionalString("w:usb0", ValueConverter.bytesToHex(signatureData, 0));
        writer.writeOptionalString("w:usb1", ValueConverter.bytesToHex(signatureData, 4));
        writer.writeOptionalString("w:usb2", ValueConverter.bytesToHex(signatureData, 8));
        writer.writeOptionalString("w:usb3", ValueConverter.bytesToHex(signatureData, 12));
        writer.writeOptionalString("w:csb0", ValueConverter.bytesToHex(signatureData, 16));
        writer.writeOptionalString("w:csb1", ValueConverter.bytesToHex(signatureData, 20));
        writer.endElement();
    }

    // writes an embedded font element for each non-null entry
    private void writeEmbeddedFonts(EmbeddedFontEntry[] fonts)
        throws IOException
    {
        for(EmbeddedFontEntry font : fonts)
        {
            if (font != null)
            {
                // The post-increment uses the current number before advancing, so the first
                // embedded entry of the run is fonts/font1.odttf and the next is font2.
                String embeddedName = "fonts/font" + Formats.intToString(fontCounter++) + ".odttf";
                writeEmbeddedFont(font, embeddedName);
            }
        }
    }
}
