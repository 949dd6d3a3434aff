/*
 * Orders two objects with NaturalOrderComparator and, when it reports a tie between distinct
 * objects, compares them as Strings character by character; PathNode uses the shared instance to
 * sort child keys.
 */
package com.solteto.writer;

import java.util.Comparator;

import app.chart.CharUtils;
import app.chart.NaturalOrderComparator;
import app.chart.ObjectUtils;

class CaseInsensitiveComparator implements Comparator {

	static CaseInsensitiveComparator instance = new CaseInsensitiveComparator();
	
	private CaseInsensitiveComparator() {
	}

	@Override
	public int compare(Object a1, Object a2) {
		int result = 0;
		if (!ObjectUtils.isSameRef(a1, a2)) {
			result = NaturalOrderComparator.instance.compare(a1, a2);
			if (result == 0) {
				String s1 = (String)a1;
				String s2 = (String)a2;
				int length = s1.length();
				int i = 0;
				while (i < length) {
					char ch1 = s1.charAt(i);
					char ch2 = s2.charAt(i);
					if (ch1 != ch2) {
						// At the first differing character the result is -1 when ch1 uppercases to
						// ch2, else 1; for "a" against "A", 'a' uppercases to 'A', so "a" sorts
						// first.
						result = CharUtils.toUpperChar(ch1) == ch2
							? -1
							: 1;
						break;
					}
					i++;
				}
			}
		}
		return result;
	}

}
