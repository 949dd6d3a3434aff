/*
 * Iterates a private CaseAwareTreeMap created with false; the class itself never adds entries.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import java.util.Iterator;

public class RecordList implements Iterable {
	private CaseAwareTreeMap items = new CaseAwareTreeMap(false);


	@Override
	public Iterator iterator() {
		return items.iterator();
	}

}
