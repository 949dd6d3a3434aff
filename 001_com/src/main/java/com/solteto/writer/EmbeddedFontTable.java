package com.solteto.writer;

/**
 * Table of font definitions.
 * 
 */
class EmbeddedFontTable {
	/**
	 * Initializes a new instance.
	 */
	EmbeddedFontTable() {
		// The table is a fixed 2 by 4. Rows outside 0..1 or columns outside 0..3 throw
		// ArrayIndexOutOfBoundsException in put and getSlot.
		this.slots = new EmbeddedFontEntry[2][];
		for (int i = 0; i < 2; i++) {
			this.slots[i] = new EmbeddedFontEntry[4];
		}
	}
	
	/**
	 * Creates a new copy of this font table.
	 * 
	 * @return Copy of this fonts table.
	 */
	EmbeddedFontTable copy() {
		EmbeddedFontTable factory = new EmbeddedFontTable();
		for (int i = 0; i < this.slots.length; i++) {
			EmbeddedFontEntry[] row = this.slots[i];
			EmbeddedFontEntry[] clonedRow = 
					new EmbeddedFontEntry[row.length];
			// Rows are copied but entries are shared between the two tables.
			System.arraycopy(row, 0, clonedRow, 0, row.length);
			factory.slots[i] = clonedRow;
		}
		
		return factory;
	}
	
	/**
	 * Returns an entry of the table.
	 * 
	 * @param row Row index of a slot.
	 * @param column Column index of a slot.
	 * @return Entry stored in the slot.
	 */
	EmbeddedFontEntry getSlot(int row, int column) {
		return this.slots[row][column];
	}
	
	/**
	 * Merges the entries of the specified table into this one.
	 * 
	 * @param factory Updated font table.
	 */
	void mergeFrom(EmbeddedFontTable factory) {
		for (int i = 0; i < 2; i++) {
			EmbeddedFontEntry[] row = factory.slots[i];
			for (int j = 0; j < 4; j++) {
				EmbeddedFontEntry rule = row[j];
				if (rule != null) {
					EmbeddedFontEntry target =
							this.slots[i][j];
					// An incoming entry fills an empty slot or replaces a primary entry with a
					// non-primary one. An existing non-primary entry is kept, and a null incoming
					// entry never clears a slot.
					if (target == null ||
							target.isPrimary() && !rule.isPrimary()) {
						this.slots[i][j] = rule;
					}
				}
			}
		}
	}
	
	/**
	 * Adds the entry into the sparse matrix.
	 * 
	 * @param slot Font entry.
	 */
	void put(EmbeddedFontEntry slot) {
		this.slots[slot.getRow()][slot.getColumn()] = slot;
	}
	
	/**
	 * Returns a specific row of entries.
	 * 
	 * @param row Table row to return.
	 * @return Requested row of the table.
	 */
	EmbeddedFontEntry[] getRow(int row) {
		// The internal row array is returned, so writes through it change this table.
		return this.slots[row];
	}
	
	/** Table cells. */
	private EmbeddedFontEntry[][] slots;
}
