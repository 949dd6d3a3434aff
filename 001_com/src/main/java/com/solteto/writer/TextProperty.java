/*
 * Stateless property variant that reports type code 1.
 */
package com.solteto.writer;

class TextProperty extends PropertyBase {
	
	@Override
	int getTypeCode() {
		return 1;
	}
}
