/*
 * Tracks a cell's place in the table grid, its spans and the CellElement it belongs to. Both spans
 * start at 1, a single cell, and column and row start at 0. The second group of accessors reads
 * the same fields under other names, so setColumn and setRow also change what getHorizontalMerge
 * and getVerticalMerge return.
 */
package com.solteto.writer;

class CellGridState
{
	private int column;
	private int row;
	private CellElement context;
	private int colSpan = 1;
	private int rowSpan = 1;
	
	int getColSpan()
	{
		return this.colSpan;
	}
	
	void setColSpan(int gridSpan)
	{
		this.colSpan = gridSpan;
	}
	
	void setContext(CellElement cellContext)
	{
		this.context = cellContext;
	}
	
	int getRowSpan()
	{
		return this.rowSpan;
	}
	
	void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}
	
	int getColumn()
	{
		return this.column;
	}
	
	void setColumn(int column)
	{
		this.column = column;
	}
	
	int getRow()
	{
		return this.row;
	}
	
	void setRow(int row)
	{
		this.row = row;
	}
	
	CellElement getContext()
	{
		return this.context;
	}

	// column and row hold the horizontal and vertical merge modes: 1 starts a merge, 2 continues one.
	int getHorizontalMerge()
	{
		return this.column;
	}

	int getVerticalMerge()
	{
		return this.row;
	}

	int getColumnSpan()
	{
		return this.colSpan;
	}

	CellElement getCell()
	{
		return this.context;
	}

	void setCell(CellElement cell)
	{
		this.context = cell;
	}
}
