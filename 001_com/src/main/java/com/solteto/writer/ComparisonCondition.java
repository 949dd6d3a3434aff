package com.solteto.writer;

/**
 * Cell iterator that steps in the direction given by the cursor
 */
class ComparisonCondition extends CellIterator
{
	private int direction;

	ComparisonCondition(DirectionalCellRef cursor)
	{
		super(cursor);
		// Direction 3 steps by +1 and direction 2 steps by -1. Any other direction is rejected
		// during construction.
		switch (cursor.getDirection())
		{
		case 3:
			direction = 1;
			break;

		case 2:
			direction = -1;
			break;

		default:
			throwUnknownDirection();
			break;
		}
	}

	@Override
	protected boolean advance()
	{
		return cursor.moveColumn(direction);
	}
}
