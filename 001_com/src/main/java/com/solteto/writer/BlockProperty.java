/*
 * Property variant whose only behavior is reporting type code 2.
 */
package com.solteto.writer;

class BlockProperty extends PropertyBase {
	
	@Override
	int getTypeCode() {
		return 2;
	}
}
