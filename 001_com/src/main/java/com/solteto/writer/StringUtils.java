/*
 * Static helpers for locating a dot, bounds-checking an index against a sequence's count, and
 * cutting text before or after an index.
 */
package com.solteto.writer;

class StringUtils {

	/**
	 * The search starts at from + 1, so a dot at from itself is skipped; from = -1 searches the
	 * whole text.
	 */
	static int indexOfDot(String text,int from) {
		return text.indexOf('.', from + 1);
	}

	static boolean isInRange(IndexedSequence seq,int index) {
		return (index >= 0) && (index < seq.getCount());
	}

	static String prefixBefore(String text,int end) {
		return text.substring(0, end + 0);
	}

	/**
	 * An index of -1 returns the whole text unchanged.
	 */
	static String suffixAfter(String text,int index) {
		return (index != -1) ? (text.substring(index + 1)) : text;
	}

}
