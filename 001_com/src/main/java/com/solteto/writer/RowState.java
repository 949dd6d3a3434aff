/*
 * Holds one nesting level's row data: depth, order, cell count, merge flag, last-row flag and a
 * CellStyle of row properties. reset replaces the CellStyle and clears the count and merge flag,
 * but keeps depth, order and the last flag. DEFAULT is a shared depth-0 instance whose private
 * constructor never calls reset, so its row properties stay null.
 */
package com.solteto.writer;

class RowState
{
	private RowState()
	{
		m_depth = 0;
	}

	RowState( int depth )
	{
		m_depth = depth;
		m_isLastFlag = false;
		reset();
	}

	void reset()
	{
		m_rowProps = new CellStyle();
		m_cellCount = 0;
		m_hasCellMerge = false;
	}

	void setCellCount( int count )
	{
		m_cellCount = count;
	}

	void setMerged( boolean merged )
	{
		m_hasCellMerge = merged;

	}

	CellStyle getRowProps()
	{
		return m_rowProps;
	}

	void setLast( boolean last )
	{
		m_isLastFlag = last;
	}

	void setOrder( int order )
	{
		m_order = order;
	}

	int getCellCount()
	{
		return m_cellCount;
	}

	boolean isMerged()
	{
		return m_hasCellMerge;
	}

	boolean isLast()
	{
		return m_isLastFlag;
	}

	int getDepth()
	{
		return m_depth;
	}

	int getOrder()
	{
		return m_order;
	}

	private int m_order;
	private int m_depth;
	private int m_cellCount;
	private CellStyle m_rowProps;
	private boolean m_isLastFlag;
	private boolean m_hasCellMerge;
	static RowState DEFAULT = new RowState();
}
