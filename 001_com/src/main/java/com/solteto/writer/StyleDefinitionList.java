/*
 * Holds an ordered list of StyleDefinition entries and moves it to and from a binary table. read
 * seeks to stsh.left when stsh.top is not zero, skips a header of a 16-bit word, a 32-bit count
 * and a short, and then builds one entry per counted item. writeTo writes a header of 65535, the
 * entry count and 0, then writes each entry, and returns the start position and byte length as a
 * RowColPair.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class StyleDefinitionList implements Iterable
{
	private ArrayList items;
	
	StyleDefinitionList()
    {
		this.items = new ArrayList();
    }

    int count()
	{
        return this.items.size();
    }

    public StyleDefinition getEntry(int index)
    {
        return (StyleDefinition)(this.items.get(index));
    }

    RowColPair writeTo(ByteWriter writer) throws IOException
    {
        // The start is taken before the header is written, so the returned length covers the
        // header and all entries.
        int fcSttbstsh = (int)(writer.getOutput().getPosition());
        writer.writeShort(65535);
        writer.writeInt(items.size());
        writer.writeShort(0);

        // Entries are numbered from 1 in list order when written.
        int i = 1;
        Iterator enumerator = this.items.iterator();
        while (enumerator.hasNext())
        {
            ((StyleDefinition)(enumerator.next())).write(writer, i);
            i += 1;
        }

        int lcbSttbstsh = (int)(writer.getOutput().getPosition() - fcSttbstsh);
        return new RowColPair(fcSttbstsh, lcbSttbstsh);
    }

    void read(BinaryReader reader, RowColPair stsh)
    {
        // A zero top means there is no table, and the list keeps its current entries.
        if (stsh.top != 0)
        {
            reader.getBaseStream().seek(stsh.left);

            int fExtend = reader.readWord() & 0xFFFF;
            int cstd = reader.readInt32();
            reader.readShort();

            for (int i = 0; i < cstd; i++)
            {
                ListUtils.add(items, new StyleDefinition(reader));
            }
        }
    }

    void add(StyleDefinition style)
    {
        ListUtils.add(items, style);
    }

	@Override
	public Iterator iterator() 
	{
		return items.iterator();
	}
}
