package com.solteto.writer;

class FieldState
{
	private SheetCursor format;
	final FieldResultWriter owner;
	private int level;
	
	FieldState(FieldResultWriter owner)
	{
		this.owner = owner;
		this.level = -1;
	}

	SheetCursor getFormat()
	{
		return this.format;
	}

	void setLevel(int level)
	{
		this.level = level;
	}

	void setFormat(SheetCursor format)
	{
		this.format = format;
	}

	int getLevel()
	{
		return this.level;
	}
}
