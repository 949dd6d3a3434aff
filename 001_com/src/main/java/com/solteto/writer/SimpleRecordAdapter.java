package com.solteto.writer;

import app.chart.BinaryReader;

/**
 * Adapter removing entries from the table.
 */
class SimpleRecordAdapter implements PlcfEntryReader {
	/**
	 * Initializes a new instance.
	 * 
	 * @param bookmarkTable Table of indexed entries.
	 */
	public SimpleRecordAdapter(EntryTable bookmarkTable) {
		this.bookmarkTable = bookmarkTable;
	}

	/**
	 * {@inheritDoc} This implementation removes the entry from the table.
	 */
	@Override
	public void readRange(BinaryReader reader, int entityIndex,
			int charIndex) {
		// The reader and charIndex are ignored; only the entry at entityIndex is removed.
		this.bookmarkTable.removeAt(entityIndex);
	}
	
	/** Table of indexed entries. */
	private EntryTable bookmarkTable;
}
