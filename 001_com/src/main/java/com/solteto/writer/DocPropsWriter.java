package com.solteto.writer;

import java.io.IOException;

import app.chart.DateTimeValue;
import app.chart.Strings;

class DocPropsWriter
{
    private static String formatPropValue(DocumentProperty prop)
    {
        // Type 0 is written as "1" or "0" from getBoolean; every other type is written with
        // toString.
        return prop.getType() == 0 ? prop.getBoolean() ? "1" : "0" : prop.toString();
    }

    static void write(StyleContext ctx) throws IOException
    {
        RtfBuilder writer = ctx.getWriter();
        writeDocumentInfo(writer, ctx.getDocument());
        writeUserProperties(writer, ctx.getDocument());
    }

    private static void writeDocumentInfo(RtfBuilder writer, Document2 doc) throws IOException
    {
        writer.newlineIfEnabled();
        writer.writeGroupText("\\info");
        writer.writeGroupString("\\title", doc.getDocumentProperties().getTitle());
        writer.writeGroupString("\\subject", doc.getDocumentProperties().getSubject());
        writer.writeGroupString("\\author", doc.getDocumentProperties().getAuthor());
        writer.writeGroupString("\\manager", doc.getDocumentProperties().getManager());
        writer.writeGroupString("\\company", doc.getDocumentProperties().getCompany());
        writer.writeGroupString("\\hlinkbase", doc.getDocumentProperties().getHyperlinkBase());
        writer.writeGroupString("\\operator", doc.getDocumentProperties().getLastSavedBy());
        writer.writeGroupString("\\category", doc.getDocumentProperties().getCategory());
        writer.writeGroupString("\\keywords", doc.getDocumentProperties().getKeywords());
        writer.writeGroupString("\\doccomm", doc.getDocumentProperties().getComments());
        writer.writeControlWord("\\version", doc.getDocumentProperties().getVersion());
        writer.writeControlWord("\\edmins", doc.getDocumentProperties().getTotalTime());
        writer.writeControlWord("\\nofpages", doc.getDocumentProperties().getPages());
        writer.writeControlWord("\\nofwords", doc.getDocumentProperties().getWords());
        writer.writeControlWord("\\nofchars", doc.getDocumentProperties().getCharacters());
        writer.writeControlWord("\\nofcharsws", doc.getDocumentProperties().getCharactersWithSpaces());
        writeDateTime(writer, "\\creatim", doc.getDocumentProperties().getCreatedTime());
        writeDateTime(writer, "\\printim", doc.getDocumentProperties().getLastPrinted());
        writeDateTime(writer, "\\revtim", doc.getDocumentProperties().getLastSavedTime());
        writePassword(writer, doc);
        BorderSettings pwd = doc.getDocumentSettings().borderSettings;
        // reset runs before getPasswordHash is read, so the hash bytes written are those present
        // after the reset.
        pwd.reset();
        BinaryWriter.writeBinary(
                writer, "\\*\\passwordhash",
                pwd.getPasswordHash());
        writer.endGroup();
        writer.newlineIfEnabled();
    }

    private static void writeDateTime(RtfBuilder writer, String keyword, DateTimeValue value) throws IOException
    {
        // A value equal to DateTimeValue.EMPTY writes no group at all; any other value writes all
        // six parts, zeros included.
        if (!DateTimeValue.areEqual(value, DateTimeValue.EMPTY))
        {
            writer.writeGroupText(keyword);
            writer.writeControlWord("\\yr", value.getYear());
            writer.writeControlWord("\\mo", value.getMonth());
            writer.writeControlWord("\\dy", value.getDay());
            writer.writeControlWord("\\hr", value.getHour());
            writer.writeControlWord("\\min", value.getMinute());
            writer.writeControlWord("\\sec", value.getSecond());
            writer.endGroup();
        }
    }

    private static void writePassword(RtfBuilder writer, Document2 doc) throws IOException
    {
        // Key 0 writes no \*\password group. DocInfoHandler.applyHexData reads this key back as
        // four little-endian hex bytes.
        int keyValue = doc.getDocumentSettings().borderSettings.getPasswordKey();
        if (keyValue != 0)
        {
            writer.writeGroupText("\\*\\password");
            writer.writeInt32(keyValue);
            writer.endGroup();
        }
    }

    private static void writeUserProperties(RtfBuilder writer, Document2 doc) throws IOException
    {
        // The group opens only when hasWritableProperties accepts the list. Each property that
        // isWritable accepts then writes its name, type, optional link value and static value.
        if (DocumentPropertiesWriter.hasWritableProperties(doc.getListProperties()))
        {
            writer.writeGroupText("\\*\\userprops");
            for (DocumentProperty prop : (Iterable<DocumentProperty>) doc.getListProperties())
            {
                if (DocumentPropertiesWriter.isWritable(prop))
                {
                    writer.writeGroupString("\\propname", prop.getName());
                    // The type goes through RtfKeywords.sectionTypeName and is parsed back to an
                    // int; a non-numeric name throws NumberFormatException.
                    writer.writeControlWord("\\proptype", Integer.parseInt(RtfKeywords.sectionTypeName(prop.getType())));
                    // \linkval is written only when Strings.isNotEmpty accepts the string value.
                    if (Strings.isNotEmpty(prop.getStringValue()))
                        writer.writeGroupString("\\linkval", prop.getStringValue());
                    writer.writeGroupString("\\staticval", formatPropValue(prop));
                }
            }
            writer.endGroup();
        }
    }
}
