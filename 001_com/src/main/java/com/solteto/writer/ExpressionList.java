/*
 * Ordered, raw-typed list of Compiler entries, filled through ListUtils.addTo and iterated in the
 * order they were stored.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

class ExpressionList implements Iterable {
	private ArrayList items = new ArrayList();

	int size() {
		return this.items.size();
	}

	void add(Compiler v) {
		ListUtils.addTo(this.items, v);
	}

	@Override
	public Iterator iterator() {
		return this.items.iterator();
	}
}
