/*
 * Stateless property variant that reports type code 9.
 */
package com.solteto.writer;

class PlainTextProperty extends PropertyBase {
	
	@Override
	int getTypeCode() {
		return 9;
	}
}
