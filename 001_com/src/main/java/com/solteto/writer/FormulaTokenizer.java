/*
 * Cursor over one formula string and the Field it belongs to. The position starts at 0 and only
 * grows, through advance, consume and seekAny. peekChar reads at the cursor without a bounds
 * check, so callers test isAtEnd first.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.SpaceChars;
import app.chart.StringUtils;
import app.chart.TextMatcher;

class FormulaTokenizer {
	private Field context;
	private String text;
	private int position;

	FormulaTokenizer(Field context, String text) {
		this.context = context;
		this.text = text;
	}

	void advance() {
		++this.position;
	}

	/**
	 * On a miss the cursor stays put, so readOperator can try symbols one after another.
	 */
	boolean consume(String op) {
		boolean result;
		if(TextMatcher.matchesAt(this.text, this.position, op, 0, op.length())) {
			this.position += op.length();
			result = true;
		} else result = false;
		return result;
	}

	/**
	 * On a miss the cursor jumps to the end and false is returned, which ends the scan loop in
	 * parseFunctionArgs.
	 */
	boolean seekAny(char[] tokens) {
		boolean result;
		this.position = StringUtils.indexOfAny(this.text, tokens, this.getPosition());
		if(this.position < 0) {
			this.position = this.text.length();
			result = false;
		} else result = true;
		return result;
	}

	void skipSpaces() {
		while(!this.isAtEnd() && SpaceChars.isSpace(this.peekChar())) {
			this.advance();
		}
	}

	boolean isNamedReference(String name) throws IOException, IllegalAccessException, InstantiationException, InterruptedException,
			NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// A word counts as a named reference when FieldUtil.evaluate finds something for it in
		// this context.
		return FieldUtil.evaluate(this.getContext(), name) != null;
	}

	Field getContext() {
		return this.context;
	}

	CellElement getNames() {
		return (CellElement) this.context.getStart().getAncestorByType(7);
	}

	Table getSheetRef() {
		// Returns null when getNames finds no ancestor.
		return this.getNames() != null ? this.getNames().childText() : null;
	}

	String getText() {
		return this.text;
	}

	int getPosition() {
		return this.position;
	}

	char peekChar() {
		return this.text.charAt(this.position);
	}

	boolean isAtEnd() {
		// A null text counts as already at the end.
		return this.text == null || this.position >= this.text.length();
	}
}
