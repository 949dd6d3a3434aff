/*
 * Plain holder, with no behaviour, for a reference's start and end nodes, indexes, owner and sheet
 * name.
 */
package com.solteto.writer;

class CellRef {
	AbstractNode startRef;
	AbstractNode endRef;
	int startIndex;
	int endIndex;
	DocumentSink owner;
	String sheetName;
}
