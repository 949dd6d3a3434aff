/*
 * Stateless property variant that reports type code 10.
 */
package com.solteto.writer;

class RichTextProperty extends PropertyBase {
	
	@Override
	int getTypeCode() {
		return 10;
	}
}
