package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;

/**
 * An indexed list of names.
 */
class NameRegistry {

	private ArrayList names = new ArrayList();

	/**
	 * Starts the list with the "Unknown" entry.
	 */
	NameRegistry() {
		// Here index 0 is "Unknown". The reading constructor does not add it, so its indexes
		// follow the stored list only.
		ListUtils.addItem(names, "Unknown");
	}

	/**
	 * Reads the names from the reader, using a position taken from the header.
	 */
	NameRegistry(FileInformationBlock header, BinaryReader reader) {
		StringListTable.readSubtable(reader, header.mainInfo.nameTablePosition, names);
	}

	/**
	 * Writes the name list and returns the value the write reports.
	 */
	int readFrom(ByteWriter writer) throws IOException {
		// Despite the name, this writes the list to writer.
		return StringListTable.writeList(writer, names);
	}

	int indexOrAdd(String name) {
		// Lookup uses equals, so an existing name keeps its first index.
		int index = names.indexOf(name);
		if (index < 0) {
			index = addName(name);
		}
		return index;
	}

	String nameAt(int index) {
		if (index < 0 || index >= names.size()) {
			// An out-of-range index yields "Unknown" instead of throwing.
			return "Unknown";
		}
		return (String)names.get(index);
	}

	int addName(String name) {
		// No duplicate check is made here, so calling this directly can add a second copy of a
		// name.
		ListUtils.addItem(names, name);
		return names.size() - 1;
	}

}
