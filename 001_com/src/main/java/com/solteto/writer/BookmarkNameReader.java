/*
 * Reads each range of the name table by storing an empty BookmarkName at its position;
 * BookmarkEntryReader later sets its text.
 */
package com.solteto.writer;

import app.chart.BinaryReader;

class BookmarkNameReader implements PlcfEntryReader
{

	final BookmarkTable2 outer;
	private BookmarkTable2 owner;

	public BookmarkNameReader(BookmarkTable2 bookmarkTable2, BookmarkTable2 owner)
	{
		this.outer = bookmarkTable2;
		this.owner = owner;

	}

	@Override
	public void readRange(BinaryReader reader, int pos, int size)
	{
		BookmarkName name = new BookmarkName();
		owner.nameList.addEntry(pos, name);
	}

}
