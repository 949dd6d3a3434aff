package com.solteto.writer;

import java.util.Iterator;

/**
 * Supports simple iteration over the CellType contained in a cell range.
 */
class RangeCellIterator implements Iterator
{
	///  Initializes a new instance of the iterator class.
	RangeCellIterator(FormulaRange parent, PairSet range)
	{
		owner = parent;
		this.range = range;
	}

	/// Advances the enumerator to the next CellType in the range.
	@Override
	public boolean hasNext()
	{
		if (pending != null)
			return pending;

		boolean moveNextCell;
		if (started)
			moveNextCell = cursor.moveColumn(1);
		else
		{
			started = true;
			cursor = range.getStart().copy();
			moveNextCell = cursor.isValid();
		}

		if (!moveNextCell || cursor.getColumn() > range.getEnd().getColumn())
		{
			cursor.setColumn(0);

			do
			{
				if (!cursor.moveRow(1) || cursor.getRow() > range.getEnd().getRow())
					return pending = false;
			} while (!cursor.moveColumn(range.getStart().getColumn()));
		}

		return pending = true;
	}

	///  Gets the CellType located at the current position of the enumerator.
	@Override
	public Object next()
	{
		Object result = started
			? cursor.getCell()
			: null;
		pending = null;

		return result;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Current cell of the range.
	 */
	private CellCursor cursor;

	/**
	 * Refers to the parent instance.
	 */
	final FormulaRange owner;

	/**
	 * The range being iterated.
	 */
	private PairSet range;

	/**
	 * A value indicating whether the enumeration has started.
	 */
	private boolean started;

	/**
	 * Result of the last hasNext call not yet consumed by next, or null.
	 */
	private Boolean pending;
}
