package com.solteto.writer;

import app.chart.StringUtils;

/**
 * A formatter of a list-level text.
 * 
 */
abstract class LevelFormatter {
	/**
	 * Returns a text of the list-level paragraph.
	 * 
	 * @param digits Digits for mapping.
	 * @return Formatted text.
	 */
	abstract String format(String digits);
	
	/**
	 * Returns a label to the list-level text formatter.
	 * 
	 * @return Directive of the level text.
	 */
	String levelLabel() {
		// The label is an underscore followed by the level; for example, level 2 gives "_2".
		return StringUtils.format("_{0}", new Object[] {Integer.valueOf(this.level)});
	}

	/**
	 * Returns a zero-based level index.
	 * 
	 * @return List level.
	 */
	int getLevel() {
		return this.level;
	}

	/**
	 * Sets a new level of the formatter.
	 * 
	 * @param level List level.
	 */
	void setLevel(int level) {
		// The level is 0 until it is set.
		this.level = level;
	}
	
	/** Level of the formatter. */
	private int level;
}
