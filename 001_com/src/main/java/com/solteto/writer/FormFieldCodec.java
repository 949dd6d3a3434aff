/*
 * Converts form-field properties to and from one binary layout. The layout is a flag word that
 * packs type, result and options, then two words, then length-prefixed strings, a default that
 * depends on the type, and for drop-downs a list of items. readFieldBody and writeFieldBody are
 * the two sides of that layout. writeFormFieldData and readFormField wrap the body in a header
 * whose version field holds the total length, while serializeFormData and parseFormField handle
 * the bare body.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.BinaryReader;
import app.chart.ByteArrayBuffer;
import app.chart.ByteWriter;
import app.chart.TextEncoding;

class FormFieldCodec
{
    /**
     * The result is the value stored in bits 2 to 6 of the flag word. Type 0 gives 0, type 2 gives
     * the selected index, and type 1 gives 1 or 0 from checked. When the value is unset, 0x19 is
     * used, which readFieldBody skips. Any other type throws.
     */
    static int getFieldResult(DocumentSettings properties, int type)
    {
        int fieldResult;
        switch (type)
        {
            case 0:
                fieldResult = 0;
                break;
            case 2:
                fieldResult = properties.hasSelectedIndex() ? properties.getSelectedIndex() : 0x19;
                break;
            case 1:
                if (properties.hasChecked())
                {
                    fieldResult = properties.isChecked() ? 1 : 0;
                }
                else
                {
                    fieldResult = 0x19;
                }
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
        return fieldResult;
    }

    static ByteArrayBuffer serializeFormData(FormInput control) throws IOException
    {
        // Writes the body with no header, which parseFormField reads.
        ByteArrayBuffer data = new ByteArrayBuffer();
        ByteWriter writer = new ByteWriter(data, TextEncoding.getUnicodeEncoding());
        writeFieldBody(control.getField(), control.getTypeCode(), writer);
        return data;
    }

    static DocumentSettings readFormField(BinaryReader reader) throws IOException
    {
        DocumentSettings properties = new DocumentSettings();
        // The start is kept so the stream can be placed just past the whole record afterwards.
        long initialPosition = reader.getStream().position();
        PictureHeader header = new PictureHeader(reader);
        // When version equals headerLength there is no body to read. Otherwise, after the body is
        // read the stream seeks to start plus version, skipping any bytes the parse left.
        if (header.version != header.headerLength)
        {
            readFieldBody(reader, properties);
            reader.getStream().seek(initialPosition + header.version);
        }
        return properties;
    }

    static DocumentSettings parseFormField(byte[] formData)
    {
        DocumentSettings differences = new DocumentSettings();
        ByteArrayBuffer formDataStream = new ByteArrayBuffer(formData);
        readFieldBody(new BinaryReader(formDataStream, TextEncoding.getUnicodeEncoding()), differences);
        return differences;
    }

    private static void readFieldBody(BinaryReader reader, DocumentSettings properties)
    {
        // A leading 0xFFFFFFFF selects the wide layout. Otherwise those four bytes are rewound and
        // read as the older layout.
        boolean unicode = (reader.readUnsignedInt() & 0xFFFFFFFFL) == 0xFFFFFFFFL;
        if (!unicode) reader.getStream().seek(-4, 1);
        // The bits of the flag word are: 0 to 1 type, 2 to 6 result, 7 own help, 8 own status, 9
        // disabled, 10 not auto size, 11 to 13 text type, 14 calc on exit, and 15 meaning an item
        // list follows. For example, 0x0065 gives type 1 with result 0x19, so checked is left
        // unset.
        int settings = ((int) 0xFFFF) & reader.readWord();
        int type = (settings & (3));
        int fieldResult = (settings & (0x7C)) >> 2;
        String macroName;
        switch (type)
        {
            case 1:
                if (fieldResult != 0x19) properties.setChecked(fieldResult != 0);
                break;
            case 2:
                if (fieldResult != 0x19) properties.setSelectedIndex(fieldResult);
                break;
        }
        properties.setOwnHelp((settings & (0x80)) != 0);
        properties.setOwnStatus((settings & (0x100)) != 0);
        // The protection and exact-size bits are inverted: a set bit means not enabled, not auto size.
        properties.setEnabled((settings & (0x200)) == 0);
        properties.setSizeAuto((settings & (0x400)) == 0);
        properties.setTextType((settings & (0x3800)) >> 11);
        properties.setCalcOnExit((settings & (0x4000)) != 0);
        boolean haveSectionHeader = (settings & (0x8000)) != 0;
        properties.setMaxLength(reader.readWord());
        properties.setCheckBoxSize(reader.readWord());
        // The older layout carries one more word, which is read and discarded.
        if (!unicode)
        {
            reader.readWord();
        }
        macroName = TextCodec.readPrefixedString(reader, unicode, true);
        properties.setName(macroName);
        switch (type)
        {
            case 0:
                String defaultText = TextCodec.readPrefixedString(reader, unicode, true);
                // The default text is read in every case but stored only when the result is not
                // 0x19.
                if (fieldResult != 0x19) properties.setDefaultText(defaultText);
                break;
            case 1:
                settings = ((int) 0xFFFF) & reader.readWord();
                properties.setDefaultChecked(settings != 0);
                break;
            case 2:
                properties.setDropDownDefault(reader.readWord());
                break;
            default:
                throw new IllegalStateException("Unsupported form field type.");
        }
        macroName = TextCodec.readPrefixedString(reader, unicode, true);
        properties.setTextFormat(macroName);
        String helpText = TextCodec.readPrefixedString(reader, unicode, true);
        properties.setHelpText(helpText);
        macroName = TextCodec.readPrefixedString(reader, unicode, true);
        properties.setStatusText(macroName);
        macroName = TextCodec.readPrefixedString(reader, unicode, true);
        properties.setEntryMacro(macroName);
        macroName = TextCodec.readPrefixedString(reader, unicode, true);
        properties.setExitMacro(macroName);
        // The item list is read only for drop-downs that have bit 15 set. The older layout has a
        // count, three more words and 2 times count skipped bytes before the strings, while the
        // wide layout has an int count.
        if (type == 2 && haveSectionHeader)
        {
            int expectedElementLength;
            reader.readShort();
            if (!unicode)
            {
                expectedElementLength = reader.readShort();
                reader.readShort();
                reader.readShort();
                reader.readShort();
                reader.skip(2 * expectedElementLength);
            }
            else
            {
                expectedElementLength = reader.readInt();
            }
            // A list of more than 0x19 items is not read at all.
            if (expectedElementLength <= 0x19)
            {
                for (int i = 0; i < expectedElementLength; i++)
                {
                    properties.getDropDownItems().addItem(TextCodec.readPrefixedString(reader, unicode, false));
                }
            }
        }
    }

    /**
     * Always writes the wide layout, marked by the leading 0xFFFFFFFF.
     */
    private static void writeFieldBody(DocumentSettings properties, int type, ByteWriter writer) throws IOException
    {
        writer.writeInt(0xFFFFFFFFL);
        // The enabled bit is inverted here as in the reader: a disabled field sets 0x200.
        int description = (type | (getFieldResult(properties, type) << 2) | (!properties.isOwnHelp() ? 0 : (0x80)) | (!properties.isOwnStatus() ? 0 : (0x100)) | (!properties.isEnabled() ? (0x200) : 0));
        if (type == 1)
        {
            // The exact-size bit is written only for type 1, and the text type only for type 0.
            description |= !properties.isSizeAuto() ? (0x400) : 0;
        }
        if (type == 0)
        {
            description |= (properties.getTextType() << 11);
        }
        // Bit 15 is set for every drop-down, so the reader always reads the list that follows.
        description |=
                (!properties.isCalcOnExit() ? 0 : (0x4000)) | (type != 2 ? 0 : (0x8000));
        writer.writeShort(description);
        writer.writeShort(properties.getMaxLength());
        writer.writeShort(properties.getCheckBoxSize());
        int maxHeaderLength = 0x14;
        // Each string goes through writeLimitedString with its own limit, starting with 0x14 for
        // the name.
        TextCodec.writeLimitedString(properties.getName(), maxHeaderLength, writer, true, true);
        switch (type)
        {
            case 0:
                String defaultText;
                // Text types 3 and 4 write an empty default, and any type above 5 throws.
                switch (properties.getTextType())
                {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                        defaultText = properties.getDefaultText();
                        break;
                    case 3:
                    case 4:
                        defaultText = "";
                        break;
                    default:
                        throw new IllegalStateException("Unknown text input type.");
                }
                TextCodec.writeLimitedString(defaultText, 255, writer, true, true);
                break;
            case 1:
                writer.writeShort(properties.isDefaultChecked() ? 1 : 0);
                break;
            case 2:
                writer.writeShort(properties.getDropDownDefault());
                break;
            default:
                throw new IllegalStateException("Unknown form field type.");
        }
        TextCodec.writeLimitedString(properties.getTextFormat(), 0x40, writer, true, true);
        TextCodec.writeLimitedString(properties.getHelpText(), 0xFF, writer, true, true);
        TextCodec.writeLimitedString(properties.getStatusText(), 0x8A, writer, true, true);
        TextCodec.writeLimitedString(properties.getEntryMacro(), 0x20, writer, true, true);
        TextCodec.writeLimitedString(properties.getExitMacro(), 0x20, writer, true, true);
        if (type == 2)
        {
            // The list is a 0xFFFF word, an int count, then each item with no length limit. The
            // last argument is false, matching the reader's false for items.
            writer.writeShort(0xFFFF);
            writer.writeInt((long) properties.getDropDownItems().size());
            for (int i = 0; i < properties.getDropDownItems().size(); i++)
            {
                TextCodec.writeLimitedString(properties.getDropDownItems().get(i), Integer.MAX_VALUE, writer, true, false);
            }
        }
    }

    /**
     * Writes a placeholder header and then the body, rewinds to write the header again with
     * version set to the total byte count, and returns to the end. A 40-byte record gets version
     * 40.
     */
    static void writeFormFieldData(FormInput control, ByteWriter writer) throws IOException
    {
        long startPos = writer.getOutput().position();
        PictureHeader header = new PictureHeader();
        header.write(writer);
        writeFieldBody(control.getField(), control.getTypeCode(), writer);
        long endPos = writer.getOutput().position();
        header.version = (int) (endPos - startPos);
        writer.getOutput().seek(startPos, 0);
        header.write(writer);
        writer.getOutput().seek(endPos, 0);
    }
}
