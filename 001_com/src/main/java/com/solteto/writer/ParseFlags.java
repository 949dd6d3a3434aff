/*
 * Formatting flags plus a level, last character and value; reset clears all with level -1, while
 * createDefault starts bold at level 0.
 */
package com.solteto.writer;

class ParseFlags
{
	boolean isStrike;
	boolean isItalic;
	boolean isUnderline;
	boolean isBold;
	int level;
	char lastChar;
	String value;

	ParseFlags()
	{
		reset();
	}

	static ParseFlags createDefault()
	{
		ParseFlags state = new ParseFlags();
		state.isBold = true;
		state.level = 0;
		return state;
	}

	void reset()
	{
		isBold = false;
		isItalic = false;
		isUnderline = false;
		isStrike = false;
		level = -1;
		lastChar = 0;
		value = null;
	}
}
