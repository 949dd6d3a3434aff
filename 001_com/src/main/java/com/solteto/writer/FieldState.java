/*
 * Per-style memory that FieldResultWriter keeps across paragraphs: the last outline level, which
 * is -1 until set, and the last list format used.
 */
package com.solteto.writer;

class FieldState
{
	private DataStyle format;
	final FieldResultWriter owner;
	private int level;
	
	FieldState(FieldResultWriter owner)
	{
		this.owner = owner;
		this.level = -1;
	}

	DataStyle getFormat()
	{
		return this.format;
	}

	void setLevel(int level)
	{
		this.level = level;
	}

	void setFormat(DataStyle format)
	{
		this.format = format;
	}

	int getLevel()
	{
		return this.level;
	}
}
