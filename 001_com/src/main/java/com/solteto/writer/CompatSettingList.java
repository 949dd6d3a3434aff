/*
 * Keeps an ordered list of CustomSettingEntry objects: non-null entries are appended, read back by
 * index or found by name, and copy builds a second list holding a copy of each entry.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.StringUtils;
import app.chart.Strings;

import java.util.ArrayList;
import java.util.Iterator;

class CompatSettingList implements Iterable {
	private ArrayList attributes = new ArrayList();
	
	int size() {
		return attributes.size();
	}
	
	int add(CustomSettingEntry value) {
		Strings.checkNotNull(value, "value");
		return ListUtils.add(attributes, value);
	}
	
	CustomSettingEntry getAttribute(int index) {
		return (CustomSettingEntry) attributes.get(index);
	}
	
	/**
	 * Scans in insertion order and returns the first entry whose name matches by
	 * StringUtils.equal, so later duplicates are never found; returns null when nothing matches.
	 */
	CustomSettingEntry findAttribute(String name) {
		Iterator list = attributes.iterator();
		while (list.hasNext()) {
			CustomSettingEntry compatSettingEntry = (CustomSettingEntry) list.next();
			if (StringUtils.equal(compatSettingEntry.getName(), name)) {
				return compatSettingEntry;
			}
		}
		return null;
	}
	
	CompatSettingList copy() {
		CompatSettingList copy = new CompatSettingList();
        for (CustomSettingEntry attribute : (ArrayList<CustomSettingEntry>) attributes)
        {
            ListUtils.add(copy.attributes, attribute.copy());
        }
        return copy;
	}
	
	@Override
	public Iterator iterator() {
		return attributes.iterator();
	}

	CustomSettingEntry getSetting(int index) {
		return getAttribute(index);
	}

	CustomSettingEntry findByName(String name) {
		return findAttribute(name);
	}
}
