/*
 * Stateless property variant that reports type code 3.
 */
package com.solteto.writer;

class RowProperty extends PropertyBase {
	
	@Override
	int getTypeCode() {
		return 3;
	}
}
