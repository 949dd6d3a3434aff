/*
 * Resolves the part through the main part's relationship and returns at once when it is absent.
 * Otherwise it walks the XML: under tcg, keymaps children go through readKeymap and acds children
 * add a name and a command, while anything else is skipped. It then gives each kind-2 key map the
 * position of its named command. Only lists that are not empty are stored on the document that
 * mergeDuplicates returns.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;

import app.chart.Base64Codec;
import app.chart.OpcPart;
import app.chart.Formats;

/**
 * Reads the parts that follow the VBA project: the key map customizations part that the main
 * part relates to, into the document's key maps and allocated commands, as TrailingPartsWriter
 * writes them. A key map whose action has no kind here (a built-in command given only by name,
 * an add-in macro) is dropped.
 */
class TrailingPartsReader
{
    static void read(BodyDocumentWriter reader) throws IOException
    {
        OpcPart part = reader.resolvePart(reader.getMainPart(),
            reader.getViewSettings().getKeyMapCustomizations());
        // Without the part, nothing is parsed and the document's key maps and commands are left
        // untouched.
        if (part == null)
            return;
        // keymaps and keymapCommands grow together in readKeymap, so index i matches in both.
        // commandNames and commands also grow together, so a name's position is its command's
        // position.
        ArrayList keymaps = new ArrayList();
        ArrayList commandNames = new ArrayList();
        ArrayList commands = new ArrayList();
        // The allocated command a kind-2 key map names, resolved once the command list is read.
        ArrayList keymapCommands = new ArrayList();
        WordmlElementReader xml = new WordmlElementReader(part.getStream());
        while (xml.findElement("tcg"))
        {
            if ("keymaps".equals(xml.getElementName()))
            {
                while (xml.findElement("keymaps"))
                {
                    if ("keymap".equals(xml.getElementName()))
                        readKeymap(xml, keymaps, keymapCommands);
                    else
                        xml.skipToEnd();
                }
            }
            else if ("acds".equals(xml.getElementName()))
            {
                while (xml.findElement("acds"))
                {
                    if ("acd".equals(xml.getElementName()))
                    {
                        commandNames.add(xml.getAttribute("acdName", ""));
                        // An empty or missing argValue gives a zero-length byte array instead of
                        // being passed to the Base64 decoder.
                        String argument = xml.getAttribute("argValue", "");
                        commands.add(new Chunk(hex(xml.getAttribute("fciIndexBasedOn", "0")),
                            argument.length() == 0 ? new byte[0] : Base64Codec.decode(argument)));
                    }
                    xml.skipToEnd();
                }
            }
            else
            {
                xml.skipToEnd();
            }
        }
        for (int i = 0; i < keymaps.size(); i++)
        {
            KeymapData keymap = (KeymapData) keymaps.get(i);
            // The argument is the command's index in the acds list. A name with no match gives
            // indexOf -1, which Math.max turns into 0. Example: names [a, b, c] and a key map
            // naming c give 2, while one naming d gives 0.
            if (keymap.kind == 2)
                keymap.argument = Math.max(0, commandNames.indexOf(keymapCommands.get(i)));
        }
        Document2 document = reader.mergeDuplicates();
        // Empty lists are not stored, so a part with no key maps or commands leaves the existing
        // values in place.
        if (keymaps.size() > 0)
            document.setEmbeddedB(keymaps);
        if (commands.size() > 0)
            document.setEmbeddedA(commands);
    }

    private static void readKeymap(WordmlElementReader xml, ArrayList keymaps, ArrayList keymapCommands)
    {
        KeymapData keymap = new KeymapData();
        keymap.keyCode = hex(xml.getAttribute("kcmPrimary", "0"));
        keymap.keyFlags = hex(xml.getAttribute("kcmSecondary", "0"));
        boolean known = true;
        String command = null;
        // mask="true" starts the kind at 1, otherwise 0. Each recognized child overwrites the
        // kind, so the last one wins.
        keymap.kind = xml.getBooleanAttribute("mask", false) ? 1 : 0;
        while (xml.findElement("keymap"))
        {
            String name = xml.getElementName();
            if ("acd".equals(name))
            {
                keymap.kind = 2;
                command = xml.getAttribute("acdName", "");
            }
            else if ("fci".equals(name) && xml.getAttribute("fciIndex", null) != null)
            {
                keymap.kind = 3;
                keymap.shift = hex(xml.getAttribute("fciIndex", "0"));
                keymap.group = hex(xml.getAttribute("swArg", "0"));
            }
            else if ("macro".equals(name))
            {
                keymap.kind = 4;
                keymap.text = xml.getAttribute("macroName", "");
            }
            else if ("wch".equals(name))
            {
                keymap.kind = 5;
                keymap.code = hex(xml.getAttribute("val", "0"));
            }
            else
            {
                // Any unrecognized child drops the key map even when other children were
                // recognized, and then neither list gets an entry, so the two stay aligned.
                known = false;
            }
            xml.skipToEnd();
        }
        if (known)
        {
            keymaps.add(keymap);
            keymapCommands.add(command);
        }
    }

    private static int hex(String value)
    {
        // Integer.MIN_VALUE from parseHexSafe becomes 0, the same value a missing attribute's "0"
        // default gives.
        int result = Formats.parseHexSafe(value);
        return result == Integer.MIN_VALUE ? 0 : result;
    }
}
