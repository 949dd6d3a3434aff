/*
 * Sorts DocParts by getOrder, and parts with equal order keep the positions they had before
 * sorting.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.chart.IntCompare;

class OrderComparator implements Comparator {

	static void sortByOrder(ArrayList<DocPart> parts) {
		// Positions come from a clone because Collections.sort reorders the list itself; for
		// example, two parts of order 3 at positions 4 and 1 end with 1 before 4.
		Collections.sort(parts, new OrderComparator(
				(ArrayList<DocPart>) parts.clone()));
	}

	private ArrayList<DocPart> original;

	private OrderComparator(ArrayList<DocPart> clone) {
		this.original = clone;
	}

	@Override
	public int compare(Object o1, Object o2) {
		DocPart first = (DocPart) o1;
		DocPart second = (DocPart) o2;
		int f = IntCompare.compare(first.getOrder(), second.getOrder());
		if (f == 0) {
			f = IntCompare.compare(original.indexOf(first),
					original.indexOf(second));
		}
		return f;
	}
}
