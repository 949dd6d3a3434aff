/*
 * Reads each entry record, stores it in the owner's entry list at its position, and copies its
 * name onto the name slot it refers to.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class BookmarkEntryReader implements PlcfEntryReader
{

	final BookmarkTable2 outer;
	private BookmarkTable2 owner;

	public BookmarkEntryReader(BookmarkTable2 bookmarkTable2, BookmarkTable2 owner)
	{
		this.outer = bookmarkTable2;
		this.owner = owner;

	}

	@Override
	public void readRange(BinaryReader reader, int pos, int size)
	{
		// The number of entries stored so far picks the string, so the n-th record read takes the
		// n-th name.
		String name = (String) owner.names.get(owner.entries.getCount());
		short nameIndex = reader.readShort();

		int flags = reader.readUnsignedShort() & 65535;
		BookmarkEntry entry = new BookmarkEntry(name, nameIndex, (flags & 65535));
		owner.entries.addEntry(pos, entry);
		owner.getName(nameIndex).setName(name);
	}

}
