/*
 * One character of a BidiParagraph with its type code and embedding level; the paragraph creates
 * one per character and rewrites both while resolving.
 */
package com.solteto.writer;

class BidiChar {

	final BidiParagraph owner;
	private int type;
	private char ch;
	private int level;

	BidiChar(BidiParagraph paragraph) { this.owner=paragraph; }

	public char getChar() {
		return this.ch;
	}

	public void setChar(char ch) {
		this.ch = ch;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return this.level;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

}
