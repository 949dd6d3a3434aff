package com.solteto.writer;

class CellRef {
	Node2 startRef;
	Node2 endRef;
	int startIndex;
	int endIndex;
	DocumentSink owner;
	String sheetName;
}
