/*
 * Stateless property variant that reports type code 0.
 */
package com.solteto.writer;

class EmptyProperty extends PropertyBase {
	
	@Override
	int getTypeCode() {
		return 0;
	}
}
