/*
 * A CharToken for the '*' character, with no behavior of its own.
 */
package com.solteto.writer;

class WildcardSeparator extends CharToken {

	WildcardSeparator() {
		super('*');
	}

}
