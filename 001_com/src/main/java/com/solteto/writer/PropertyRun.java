package com.solteto.writer;

/**
 * A stretch of cells [start, end) that share one property value, with the marker bits of the
 * properties that value stands for.
 */
class PropertyRun
{
	private int start;
	private int end;
	private int flag;
	private Object value;

	PropertyRun(int start, int end, int flag, Object value)
	{
		this.start = start;
		this.end = end;
		this.flag = flag;
		this.value = value;
	}

	int getStart()
	{
		return start;
	}

	int getEnd()
	{
		return end;
	}

	int getFlag()
	{
		return flag;
	}

	Object getValue()
	{
		return value;
	}
}
