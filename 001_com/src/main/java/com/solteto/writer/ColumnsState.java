/*
 * A plain holder for section column settings gathered while reading attributes.
 */
package com.solteto.writer;

class ColumnsState {
	int propertyCount;
	int columnCount;
	ElementList columns;
	String columnGap;
	boolean columnSeparator;
	boolean balanced;
	String balanceText;
	Revision sectionProps;
}
