package com.solteto.writer;

import app.chart.NodeStack;
import java.io.IOException;

/**
 * Provides a basic stack on which rows are pushed
 */
class TableStateStack
{
	/**
	 * Creates a new table state stack.
	 */
	TableStateStack()
	{
		// The bottom of the stack holds RowState.DEFAULT, whose depth is 0.
		reset();
	}

	private int peekDepth()
	{
		return ( (RowState)m_stack.peek() ).getDepth();
	}

	/**
	 * Resets depth to zero and pushes the default row state.
	 */
	void reset()
	{
		m_depth = 0;
		m_current = new RowState( 1 );
		// Pushes another DEFAULT without clearing the stack. The current state becomes a fresh
		// depth-1 state.
		m_stack.push( RowState.DEFAULT );
	}

	/**
	 * Resets the current row state and sets its order.
	 */
	void addCell( int order )
	{
		m_current.reset();
		m_current.setOrder( order );
		// Adding a cell raises the table depth to at least 1.
		ensureMinDepth();
	}

	/**
	 * Sets the cell merge flag of the current row state.
	 */
	void setCellMerge( boolean merged )
	{
		m_current.setMerged( merged );
	}

	/**
	 * Pushes the current row state in stack
	 */
	void pushLevel()
	{
      // Above a non-zero top, a state one level deeper is created. Over DEFAULT, the current
      // depth-1 state itself is pushed.
      if ( peekDepth() > 0 )
		  	m_current = new RowState( m_current.getDepth() + 1 );
		m_stack.push( m_current );
	}

	/**
	 * Sets depth of current table if it is positive.
	 */
	void setTableDepth( int depth )
	{
		// Zero and negative depths are ignored.
		if ( depth > 0 )
			m_depth = depth;
	}

	/**
	 * Sets the last row flag of the current row.
	 */
	void setLastRow( boolean isLast )
	{
		m_current.setLast( isLast );
	}

	/**
	 * Restores the saved row state.
	 */
	void restoreLevel()
	{
		// Does nothing until popLevel has run at least once.
		if ( m_saved != null )
		{
			m_current = m_saved;
			m_stack.push( m_current );
		}
	}

	/**
	 * Sets the current row's left edge: \trleft, then each \cellx as the next cell's left edge.
	 */
	void setCellCount( int count )
	{
		m_current.setCellCount( count );
	}

	/**
	 * Pops the stacked row state, saving it, and makes the previous one current.
	 */
	void popLevel()
	{
		// The popped state is kept for restoreLevel. Back at DEFAULT, a fresh depth-1 state
		// becomes current, and m_depth follows the top, dropping to 0.
		m_saved = (RowState)m_stack.peek();
		m_stack.pop();
		m_current = (RowState)m_stack.peek();
      if ( peekDepth() == 0 )
        m_current = new RowState( 1 );
		m_depth = peekDepth();
	}

	/**
	 * Ensures that depth is 1 or greater.
	 */
	void ensureMinDepth()
	{
		if ( m_depth == 0 )
			m_depth = 1;
	}

	/**
	 * Resets the depth to zero.
	 */
	void resetDepth()
	{
		m_depth = 0;
	}

	int getDepth()
	{
		return m_depth;
	}

	/**
	 * Whether the depth is greater than zero
	 */
	boolean hasDepth()
	{
		return m_depth > 0;
	}

	/**
	 * Whether the depth is greater than 1.
	 */
	boolean isNested()
	{
		return m_depth > 1;
	}

	/**
	 * Whether the current depth is greater than tables' depth.
	 */
	boolean isAboveDepth()
	{
		return peekDepth() > m_depth;
	}

	/**
	 * Whether the current depth is less than tables' depth.
	 */
	boolean isBelowDepth()
	{
		return peekDepth() < m_depth;
	}

	/**
	 * Gets the row CellStyle of the current row state.
	 */
	CellStyle getCurrentRow()
	{
		return m_current.getRowProps();
	}

	/**
	 * Returns a copy of the current row's CellStyle.
	 */
	CellStyle cloneRow() throws IOException
	{
		return (CellStyle)m_current.getRowProps().copy();
	}

	/**
	 * Gets the current row's left edge (see setCellCount).
	 */
	int getCellCount()
	{
		return m_current.getCellCount();
	}

	/**
	 * Whether the cell merge flag is set for the current row state.
	 */
	boolean isMerged()
	{
		return m_current.isMerged();
	}

	/**
	 * Gets the order of the current row state.
	 */
	int getOrder()
	{
		return m_current.getOrder();
	}

	/**
	 * Whether the current row state is the last row.
	 */
	boolean isLastRow()
	{
		return m_current.isLast();
	}

	private NodeStack m_stack = new NodeStack();
	private RowState m_saved;
	private RowState m_current;
	private int m_depth;
}
