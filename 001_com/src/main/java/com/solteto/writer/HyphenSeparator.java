/*
 * A CharToken fixed to the hyphen character, adding nothing else.
 */
package com.solteto.writer;

class HyphenSeparator extends CharToken {
	HyphenSeparator() {
		super('-');
	}
}
