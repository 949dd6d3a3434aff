/*
 * Configures a LetterSetMatcher with LetterTable.LETTERS, the character '.' and 4.
 */
package com.solteto.writer;

class DotMatcher extends LetterSetMatcher {


	DotMatcher() {
		super(LetterTable.LETTERS, '.', 4);
	}

}
