/*
 * Translates between the keyword strings in one shared lookup table and small integer codes for
 * height rules, justification, section restart and vertical alignment. Each parse method switches
 * on the keyword's position in that table, and any name whose position matches no case takes a
 * fixed default. Each name method maps a code back to its keyword, and returns an empty string for
 * codes it does not list.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;

class AlignmentKeywords
{
	/**
	 * The case labels below are positions in this list, so inserting or reordering keywords shifts
	 * every mapping.
	 */
	private static final AttributeIndex KEYWORDS = new AttributeIndex(
		// indexes 0...
		"left", "start", "center", "right", "end",
		// indexes 5...
		"auto", "exact", "atLeast", "at-least",
		"continue", "restart",
		// indexes 11...
		"top", "bottom");

	/**
	 * "exact" gives 1, both spellings of at-least give 0, and anything else, "auto" included,
	 * gives 2, which is the inverse of heightRuleName.
	 */
	static int parseHeightRule(String name)
	{
		int index;
		switch (KEYWORDS.indexOf(name))
		{
			case 6:  index = 1; break;
			case 8:
			case 7:  index = 0; break;
			case 5:
			default: index = 2; break;
		}
		return index;
	}

	static int parseJustification(String name, ModeFlags flags)
	{
		int justify;
		switch (KEYWORDS.indexOf(name))
		{
			case 0: justify = 0; break;
			// "start" and "end" give the same codes as "left" and "right" but also set the visible
			// flag, so "end" yields 2 with the flag set.
			case 1: flags.setVisible(true); justify = 0; break;
			case 2: justify  = 1; break;
			case 4: flags.setVisible(true); justify = 2; break;
			case 3: justify = 2; break;
			default: justify = 0; break;
		}
		return justify;
	}

	static String justificationName(int index)
	{
		String name = "";
		switch (index)
		{
			case 0: name = "left"; break;
			case 1: name = "center"; break;
			case 2: name = "right"; break;
		}
		return name;
	}

	/**
	 * Code 0 has two spellings, chosen by newWord.
	 */
	static String heightRuleName(int index, boolean newWord)
	{
		String name = "";
		switch (index)
		{
			case 0: name = (newWord) ? "atLeast" : "at-least"; break;
			case 1: name =  "exact"; break;
			case 2: name =  "auto"; break;
		}
		return name;
	}

	/**
	 * "continue" gives 2, "restart" gives 1 and anything else gives 0, for which
	 * sectionRestartName writes an empty string.
	 */
	static int parseSectionRestart(String name)
	{
		int restart;
		switch (KEYWORDS.indexOf(name))
		{
			case 9:  restart = 2; break;
			case 10: restart = 1; break;
			default: restart = 0; break;
		}
		return restart;
	}

	static String sectionRestartName(int index)
	{
		String name = "";
		switch (index)
		{
			case 1: name = "restart"; break;
			case 2: name = "continue"; break;
		}
		return name;
	}

	/**
	 * Only "center" and "bottom" have their own cases, so "top" falls to the default and gives 0,
	 * like "left".
	 */
	static int parseVerticalAlign(String name)
	{
		int align;
		switch (KEYWORDS.indexOf(name))
		{
			case 2:  align = 1; break;
			case 12: align = 2; break;
			case 0:
			default: align = 0; break;
		}
		return align;
	}

	static String verticalAlignName(int index)
	{
		String name = "";
		switch (index)
		{
			case 0: name = "top"; break;
			case 1: name = "center"; break;
			case 2: name = "bottom"; break;
		}
		return name;
	}
}
