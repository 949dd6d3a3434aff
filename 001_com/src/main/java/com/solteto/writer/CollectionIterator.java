/*
 * Iterates a TableBorders source by index, returning borderByKey for cursors 0 through borderCount
 * minus one. Each hasNext call advances the cursor, so exactly one hasNext must precede each next.
 */
package com.solteto.writer;

import java.util.Iterator;

class CollectionIterator implements Iterator {
    final TableBorders owner;
	private TableBorders source;
	private int cursor;
	CollectionIterator(TableBorders parent, TableBorders source) {
		this.owner = parent;
		this.source = source;
		this.cursor = -1;
	}
	@Override
	public boolean hasNext() {
		// With borderCount 3 the cursor moves -1, 0, 1, 2, and the fourth call finds 2 >= 2 and
		// returns false.
		if (this.cursor >= this.source.borderCount() -1) {
			return false;
		}
		else {
			this.cursor++;
			return true;
		}
	}

	@Override
	public Object next() {
		try {
			return this.source.borderByKey(this.cursor);
		}
		catch(Exception e) {
			// Any checked failure from the lookup is wrapped, since Iterator.next cannot declare
			// it.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
