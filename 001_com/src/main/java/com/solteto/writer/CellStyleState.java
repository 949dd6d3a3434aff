/*
 * Per-cell values gathered by CellStyleWriter; only sideBorders starts non-null.
 */
package com.solteto.writer;

class CellStyleState
{
	String backgroundColor;
	String verticalAlign;
	String writingMode;
	Revision cellBorders;
	OdfBorderSet sideBorders = new OdfBorderSet();
}
