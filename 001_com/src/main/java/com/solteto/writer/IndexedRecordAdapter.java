package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Adapter of the binary table.
 */
class IndexedRecordAdapter implements PlcfEntryReader {
	/**
	 * Initializes a new instance.
	 * 
	 * @param bookmarkTable Table of indexed entries.
	 */
	public IndexedRecordAdapter(BookmarkTable bookmarkTable) {
		this.bookmarkTable = bookmarkTable;
	}

	/**
	 * {@inheritDoc} This implementation adds an entry read from the reader
	 * into the table.
	 */
	@Override
	public void readRange(BinaryReader reader, int entityIndex,
			int charIndex) {
		// Only entityIndex is used to place the entry read from the reader; charIndex is ignored.
		this.bookmarkTable.addEntry(reader, entityIndex);
	}
	
	/** Table of indexed entries. */
	private BookmarkTable bookmarkTable;
}
