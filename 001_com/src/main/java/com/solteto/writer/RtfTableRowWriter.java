/*
 * Writes row definitions (\trowd … \cellx) while tracking table nesting on a stack of layout
 * widths. enterRegion pushes a level and endBlock pops it. For an outer-level row, startRow
 * renders the definition into a private buffer by temporarily swapping the builder's sink, then
 * copies that buffer to the real sink; endRow writes the same buffer to the sink again. Nested
 * rows write their definition directly when they end.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.IntStack;
import java.io.IOException;

/**
 * Writes tables.
 */
class RtfTableRowWriter
{
	RtfTableRowWriter( StyleContext context )
	{
		m_context = context;
		m_rowHandler = new RowPropertiesWriter( context );
		m_cellHandler = new CellWriter( context );
		m_buffer = new ByteArrayBuffer();
		m_bufferWriter = new BufferedStyleWriter( m_buffer );
	}

	private void writeRow( StyledElement pendingRow ) throws IOException
	{
		getRtfWriter().writeIfValid( "\\trowd" );
		getRtfWriter().writeControlWord( "\\irow", m_rowIndex );
		getRtfWriter().writeControlWord( "\\irowband", m_rowIndex );
		getRtfWriter().writeControlFlag( "\\lastrow", pendingRow.isLastInParent() );
		CellStyle props = pendingRow.getProperties();
		m_rowHandler.writeRow( props );
		// The left edge is the current table's layout width plus the row's rightInset. Each \cellx
		// is the running sum: starting from 100, cells of widths 2000 and 3000 write \cellx2100
		// and \cellx5100.
		int offset = m_stateStack.peek() + props.rightInset();
		getRtfWriter().writeControlWord( "\\trleft", offset );
		CellElement cell = pendingRow.getBeforeContent();
		// Cells are chained through getOwner, starting from getBeforeContent; a null start writes
		// no cells.
		while ( cell != null )
		{
			m_cellHandler.write( cell );
			offset += cell.getAttributes().getWidth();
			getRtfWriter().writeControlWord( "\\cellx", offset );
			cell = cell.getOwner();
		}
	}

	private void beginRow() throws IOException
	{
		// Resetting both positions makes the buffer be overwritten rather than appended to.
		m_buffer.setPosition( 0 );
		m_buffer.setWritePosition( 0 );
		// Flushing before and after the swap keeps pending output on its own sink. The original
		// sink is restored before the buffer is copied out to it.
		getRtfWriter().flush();
		RtfSink oldSink = getRtfWriter().getSink();
		getRtfWriter().setSink( m_bufferWriter );
		writeRow( m_pendingRow );
		getRtfWriter().flush();
		getRtfWriter().setSink( oldSink );
		getRtfWriter().getSink().writeNode( m_buffer );
	}

	private void endRow() throws IOException
	{
		getRtfWriter().flush();
		getRtfWriter().getSink().writeNode( m_buffer );
	}

	private RtfBuilder getRtfWriter()
	{
		return m_context.getWriter();
	}

	void flushPending() throws IOException
	{
		if ( m_rowPending )
		{
			endRow();
			m_rowPending = false;
		}
	}

	void startRow( StyledElement pendingRow ) throws IOException
	{
		if ( !isNested() )
		{
			m_pendingRow = pendingRow;
			// Saved so that endBlock can restore this row index after a nested table resets it to
			// 0.
			m_savedRowIndex = m_rowIndex;
			beginRow();
		}
	}

	void enterRegion( Table table )
	{
		m_stateStack.push( table.getLayoutWidth() );
		m_rowIndex = 0;
		m_rowPending = false;
	}

	void endBlock()
	{
		m_stateStack.pop();
		m_rowIndex = m_savedRowIndex;
		// A depth of 1 after the pop means control is back in the outer table, so the buffered
		// outer row is marked for flushPending to write again.
		m_rowPending = getDepth() == 1;
	}

	void endRowIfNeeded( StyledElement row ) throws IOException
	{
		if ( isNested() )
			writeRow( row );
		else if ( !m_context.getPageInfo().isEnabled() )
			endRow();
		// The index advances on every path, including when nothing is written.
		m_rowIndex++;
	}

	boolean isNested()
	{
		return getDepth() > 1;
	}

	int getDepth()
	{
		return m_stateStack.count();
	}

	private StyleContext m_context;
	private RowPropertiesWriter m_rowHandler;
	private CellWriter m_cellHandler;
	private IntStack m_stateStack = new IntStack();
	private int m_rowIndex;
	private int m_savedRowIndex;
	private StyledElement m_pendingRow;
	private boolean m_rowPending;
	private ByteArrayBuffer m_buffer;
	private RtfSink m_bufferWriter;
}
