/*
 * Keeps a document's bookmarks in four linked structures: a list of name strings, an entry list
 * keyed by position whose records point into a second positional list of name slots, and a map
 * from name to entry index. The reading constructor fills them from tables that the file
 * information block locates. For one name, addEntry must come before addName. readFrom writes the
 * three tables back and records each one's offset and size in the block.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import app.chart.StringIntHashMap;
import java.io.IOException;
import java.util.ArrayList;

class BookmarkTable2
{
	ArrayList names = new ArrayList();
	PlcfIntegerList entries = new PlcfIntegerList(0);
	PlcfIntegerList nameList = new PlcfIntegerList(0);
	private StringIntHashMap nameIndex = new StringIntHashMap(false);

	BookmarkTable2()
	{}

	BookmarkTable2(FileInformationBlock fib, BinaryReader reader)
	{
		// Strings load first, because the entry reader looks each one up by its running count.
		StringListTable.readSubtable(reader, fib.mainInfo.namesTable, names);
		reader.getStream().seekTo(fib.mainInfo.namesIndex.left, 0);
		// Name slots must exist before entries are read, since each entry record sets the text of
		// the slot it references.
		PlcReader.readTable(reader, fib.mainInfo.namesIndex.top, 0, new BookmarkNameReader(this, this), "Plcfbkl");
		reader.getStream().seekTo(fib.mainInfo.entriesIndex.left, 0);
		// Each entry carries four bytes: the short name index and the flags.
		PlcReader.readTable(reader, fib.mainInfo.entriesIndex.top, 4, new BookmarkEntryReader(this, this), "Plcfbkf");
		// Appends the largest int as a trailing position to both lists.
		entries.addPosition(2147483647);
		nameList.addPosition(2147483647);
		fixupEndPositions(fib);
	}

	private int getEntryStart(int index)
	{
		return entries.getPosition(index);
	}

	/**
	 * Writes every entry start, then endValue, then a short name index and the flags for each
	 * entry, and returns the byte count. Two entries give 3 ints plus two 4-byte records, 20
	 * bytes; an empty list writes nothing and returns 0.
	 */
	private int writeEntries(ByteWriter writer, int endValue) throws IOException
	{
		int startPos;
		int result;
		long index;
		result = 0;
		if (entries.getCount() != 0)
		{
			index = writer.getOutput().position();
			for (startPos = 0; startPos < entries.getCount(); startPos++)
			{
				writer.writeInt(getEntryStart(startPos));
			}
			writer.writeInt(endValue);
			for (int i = 0; i < entries.getCount(); i++)
			{
				BookmarkEntry entry = getEntry(i);
				writer.writeShort((short) entry.getIndex());
				writer.writeShort(entry.getFlags());
			}
			
			result = (int) (writer.getOutput().position() - index);
		}
		
		return result;
	}

	private int indexOfName(String name)
	{
		int index = nameIndex.get(name);
		// Returns -1 when the map has no index for the name.
		return StringIntHashMap.isNoEntryValue(index) ? -1 : index;
	}

	private void fixupEndPositions(FileInformationBlock fib)
	{
		// The main text covers 0 up to mainTextLength.
		IntRange storyRange = new IntRange(0, (fib.mainTextLength));
		for (int i = 0; i < entries.getCount(); i++)
		{
			// A bookmark starting in the main text but ending outside it is clamped to the text's last position.
			if (storyRange.contains(getEntryStart(i)))
			{
				int nameIndex = getEntry(i).getIndex();
				if (!storyRange.contains(getNameStart(nameIndex)))
				{
					// With a main text length of 100, an end outside the text becomes 99.
					nameList.setValue(nameIndex, (storyRange.getEnd() - 1));
				}
			}
		}
	}

	private int getNameStart(int index)
	{
		return nameList.getPosition(index);
	}

	/**
	 * Writes each name start and then endValue, with no data per name, so n names take 4*(n+1)
	 * bytes, such as 12 for two. An empty list writes nothing and returns 0.
	 */
	private int writeNames(ByteWriter writer, int endValue) throws IOException
	{
		int startPos;
		int result;
		long index;

		result = 0;

		if (nameList.getCount() != 0)
		{
			index = writer.getOutput().position();
			for (startPos = 0; startPos < nameList.getCount(); startPos++)
			{
				writer.writeInt(getNameStart(startPos));
			}
			writer.writeInt(endValue);
			result = (int) (writer.getOutput().position() - index);
		}
		return result;
	}

	private BookmarkEntry getEntry(int index)
	{
		return (BookmarkEntry) entries.getObject(index);
	}

	final BookmarkName getName(int index)
	{
		return (BookmarkName) nameList.getObject(index);
	}

	PlcfIntegerList getEntries()
	{
		return entries;
	}

	/**
	 * Needs an earlier addEntry with the same name, since indexOfName finds the entry that the new
	 * slot is linked to.
	 */
	void addName(int position, String name)
	{
		int nameIndex;
		nameIndex = nameList.addEntry(position, new BookmarkName(name));
		getEntry(indexOfName(name)).setIndex(nameIndex);
	}

	/**
	 * The string goes into names only once, but each call adds a new entry whose name index stays
	 * -1 until addName links it.
	 */
	void addEntry(int position, String name, int flags)
	{
		ListUtils.addIfAbsent(names, name);
		int nameIndex = entries.addEntry(position, new BookmarkEntry(name, -1, (flags & 65535)));
		this.nameIndex.add(name, nameIndex);
	}

	/**
	 * Copies all source entries before any names so that addName can find each entry. Positions
	 * shift by positionOffset: a start of 10 with offset 500 becomes 510.
	 */
	void copyFrom(BookmarkTable2 sourceTable, int positionOffset)
	{
		for (int i = 0; i < sourceTable.entries.getCount(); i++)
		{
			int entryPosition;

			entryPosition = sourceTable.getEntryStart(i);

			BookmarkEntry entry = sourceTable.getEntry(i);
			addEntry((entryPosition + positionOffset), entry.getName(), entry.getFlags());
		}
		
		for (int i = 0; i < sourceTable.nameList.getCount(); i++)
		{
			int nameStart;
			nameStart = sourceTable.getNameStart(i);
			addName((nameStart + positionOffset), sourceTable.getName(i).getName());
		}
		
	}

	/**
	 * Despite its name, this method writes strings, entries and name slots in that order, storing
	 * each table's start offset in left and its byte size in top.
	 */
	void readFrom(FileInformationBlock fib, ByteWriter writer, int endValue) throws IOException
	{
		fib.mainInfo.namesTable.left = (int) writer.getOutput().position();
		fib.mainInfo.namesTable.top = (StringListTable.writeList(writer, names));
		fib.mainInfo.entriesIndex.left = (int) writer.getOutput().position();
		fib.mainInfo.entriesIndex.top = (writeEntries(writer, endValue));
		fib.mainInfo.namesIndex.left = (int) writer.getOutput().position();
		fib.mainInfo.namesIndex.top = (writeNames(writer, endValue));
	}

	PlcfIntegerList getNames()
	{
		return nameList;
	}

}
