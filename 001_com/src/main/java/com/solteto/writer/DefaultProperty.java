/*
 * Creates a Token whose text is empty and whose code is 37.
 */
package com.solteto.writer;

class DefaultProperty extends Token {
	DefaultProperty() {
		super("", 37);
	}
}
