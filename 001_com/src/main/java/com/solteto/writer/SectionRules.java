package com.solteto.writer;

/**
 * Rules on a section that come from the document's settings, read, as TextStyle4's node helpers
 * read them, from the document style that paints the section's container.
 */
class SectionRules {

	/**
	 * True when the document puts its footnotes beneath the text (footnote position 2) rather
	 * than at the page bottom, so the footnote area floats up under the last line of the columns.
	 */
	static boolean isFloating(LayoutItem section) {
		return ((TextStyle4) section.getContainer().getPaint()).getNotePosition() == 2;
	}
}
