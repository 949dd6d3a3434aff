/*
 * Holds one style record: its type, base and next style numbers, an optional name, and a list of
 * TextSpan entries. An instance comes either from values or from a BinaryReader, and write emits
 * the same field order the reader consumes, with the list index in the slot the reader stores as
 * size.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.Strings;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class StyleDefinition
{
    /**
     * Filled only by the reading constructor; the value constructor leaves it empty.
     */
    private ArrayList entries;
    private String name;
    private int size;
    private int baseStyle;
    private int nextStyle;
    private int styleType;

    StyleDefinition(int styleType, int baseStyle, int nextStyle, String name)
    {
		entries = new ArrayList();
        this.styleType = styleType;
        this.baseStyle = baseStyle;
        this.nextStyle = nextStyle;
        this.name = name;
    }

    /**
     * Reads a discarded short, then size, base, next and type, then the entry count and the name
     * length, then the entries, and last the name.
     */
    StyleDefinition(BinaryReader reader)
    {
        this.entries = new ArrayList();

        reader.readShort();
        this.size = reader.readInt32();
        this.baseStyle = reader.readInt32();
        this.nextStyle = reader.readInt32();
        this.styleType = reader.readInt32();

        int cupx = reader.readInt32();
        int cchName = reader.readInt32();

        for (int i = 0; i < cupx; i++)
        {
            ListUtils.add(this.entries, new TextSpan(reader));
        }
        // Only a positive length reads a name; otherwise name stays null and getName returns "".
        if (cchName > 0)
            this.name = TextCodec.readUnicodeStringOf(reader, cchName);
    }

    int getStyleType()
    {
        return styleType;
    }

    void write(ByteWriter writer, int index) throws IOException
    {
        // The leading short is always 12, and index takes the place the reader stores as size.
        writer.writeShort((short) 12);
        writer.writeInt(index);
        writer.writeInt(baseStyle);
        writer.writeInt(nextStyle);
        writer.writeInt(getStyleType());
        writer.writeInt(entries.size());
        // The length is name.length()*2+2, so "Body" gives 10; a null or empty name gives 0 and no
        // string bytes follow.
        writer.writeInt(Strings.isNotEmpty(name) ? (name.length() * 2 + 2) : 0);

        Iterator enumerator = entries.iterator();
        while (enumerator.hasNext())
        {
            ((TextSpan)(enumerator.next())).write(writer);
        }

        if (Strings.isNotEmpty(name))
            TextCodec.writeUnicodeString(name, writer);
    }

    int getBaseStyle()
	{
        return baseStyle;
    }

    int getNextStyle()
	{
        return nextStyle;
    }

    /**
     * Never returns null; a null or empty name comes back as "".
     */
    String getName()
	{
        return Strings.isNotEmpty(name) ? name : "";
    }

    ArrayList getEntries()
	{
        return entries;
    }
}
