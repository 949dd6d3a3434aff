/*
 * Records which right-to-left scripts appear among added characters as bits: 2 for Arabic, 1 for
 * Hebrew.
 */
package com.solteto.writer;

class CharClassFlags
{
	private int flags;

	void addChar(char c)
	{
		if (CharClass.isArabic(c))
		{
			flags |= 2;
		} else if (CharClass.isHebrew(c))
		{
			flags |= 1;
		}
	}

	boolean hasFlags()
	{
		return flags != 0;
	}

	boolean hasFlag(int flag)
	{
		// True only when every bit of flag is set, so hasFlag(3) needs both scripts.
		return (flags & flag) == flag;
	}
}
