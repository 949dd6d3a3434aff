package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.Base64Codec;
import app.chart.Formats;

/**
 * Writes the parts that follow the VBA project: the document's key maps and the allocated
 * commands they run, as /word/customizations.xml related from the main part. An allocated command
 * is named acdN after its index in the document's list, the index that a key map of kind 2 holds.
 */
class TrailingPartsWriter
{
    static void write(MainDocumentWriter writer) throws IOException
    {
        Document2 document = writer.getDocument();
        if (!document.hasEmbeddedListA() && !document.hasEmbeddedListB())
            return;
        String[] relationshipId = new String[1];
        DocumentStyleWriter xml = writer.openPartFor(writer.getMainPart(), "customizations.xml",
            "application/vnd.ms-word.keyMapCustomizations+xml",
            writer.getDocumentProperties().getKeyMapCustomizations(), relationshipId);
        xml.writeDocumentRoot("wne:tcg");
        if (document.hasEmbeddedListB())
        {
            xml.beginElement("wne:keymaps");
            for (Object keymap : document.getEmbeddedB())
                writeKeymap((KeymapData) keymap, xml);
            xml.endElement();
        }
        if (document.hasEmbeddedListA())
        {
            xml.beginElement("wne:acds");
            ArrayList commands = document.getEmbeddedA();
            for (int i = 0; i < commands.size(); i++)
            {
                // The chunk holds the command's argument bytes, and its size the index of the
                // built-in command it is based on.
                Chunk command = (Chunk) commands.get(i);
                xml.beginElement("wne:acd");
                xml.writeOptionalString("wne:argValue", Base64Codec.encodeToString(command.data, false));
                xml.writeOptionalString("wne:fciIndexBasedOn", Formats.formatIntFourDigits(command.size));
                xml.writeOptionalString("wne:acdName", "acd" + i);
                xml.endElement();
            }
            xml.endElement();
        }
        xml.close();
    }

    /**
     * The keys go in attributes, the action in the one child element its kind selects: none for
     * kind 0, the mask for kind 1, then an allocated command, a built-in command with its
     * argument, a macro and a character.
     */
    private static void writeKeymap(KeymapData keymap, DocumentStyleWriter xml)
    {
        xml.beginElement("wne:keymap");
        xml.writeOptionalString("wne:kcmPrimary", Formats.formatIntFourDigits(keymap.keyCode));
        if (keymap.keyFlags != 0)
            xml.writeOptionalString("wne:kcmSecondary", Formats.formatIntFourDigits(keymap.keyFlags));
        switch (keymap.kind)
        {
            case 1:
                xml.writeOptionalString("wne:mask", "1");
                break;
            case 2:
                xml.beginElement("wne:acd");
                xml.writeOptionalString("wne:acdName", "acd" + keymap.argument);
                xml.endElement();
                break;
            case 3:
                xml.beginElement("wne:fci");
                xml.writeOptionalString("wne:fciIndex", Formats.formatIntEightDigits(keymap.shift));
                xml.writeOptionalString("wne:swArg", Formats.formatIntFourDigits(keymap.group));
                xml.endElement();
                break;
            case 4:
                xml.beginElement("wne:macro");
                xml.writeOptionalString("wne:macroName", keymap.text);
                xml.endElement();
                break;
            case 5:
                xml.beginElement("wne:wch");
                xml.writeOptionalString("wne:val", Formats.formatIntEightDigits(keymap.code));
                xml.endElement();
                break;
        }
        xml.endElement();
    }
}
