/*
 * A node collection typed to Table, created with no parent, 0 and false. getNodeAt and toArray go
 * through the Table-typed accessors, so every element read is cast to Table, and toArray builds a
 * new Table array on each call.
 */
package com.solteto.writer;

import app.chart.ListUtils;

public class TableList extends NodeCollection {
	public Table getTable(int index) {
		return (Table)super.getNodeAt(index);
	}

	public Table[] checkModified() {
		return (Table[])((Table[])ListUtils.toTypedArray(this.toList(), Table.class));
	}

	@Override
	public AbstractNode getNodeAt(int position) {
		return this.getTable(position);
	}

	@Override
	public AbstractNode[] toArray() {
		return this.checkModified();
	}

	protected TableList() {
		super((ParentElement)null, 0, false);
	}
}
