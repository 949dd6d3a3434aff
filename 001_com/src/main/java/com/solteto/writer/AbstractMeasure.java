package com.solteto.writer;

/** Box with a fixed level whose bottom boundary is capped. */
abstract class AbstractMeasure extends InlineItem
{
	private int level;

	/**
	 * Creates a new instance of this class.
	 */
	AbstractMeasure(int level)
	{
		this.level = level;
	}

	@Override
	int getTop()
	{
		// Top lies 82% of the capped bottom above the block box's baseline level and never below 0,
		// e.g. bottom 1000 and level 900 give 80.
		int height = 82 * getBottomBoundary() / 100;
		return Math.max(0, getBlockBox().getLevel() - height);
	}

	@Override
	int getBottom()
	{
		return getBottomBoundary();
	}

	@Override
	int hasNoStyle()
	{
		return level;
	}

	@Override
	int getNodeCount()
	{
		return 1;
	}

	@Override
	int getBottomBoundary()
	{
		// The bottom is capped at 13050.
		return Math.min(getBlockBox().getBottomBoundary(), 13050);
	}
}
