/*
 * Configures a LetterSetMatcher with LetterTable.LETTERS, the character ')' and 4.
 */
package com.solteto.writer;

class ClosingParenMatcher extends LetterSetMatcher {


	ClosingParenMatcher() {
		super(LetterTable.LETTERS, ')', 4);
	}

}
