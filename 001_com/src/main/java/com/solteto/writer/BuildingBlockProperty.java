/*
 * Text-based property variant that keeps the inherited tag, alias and flag and reports type code
 * 7.
 */
package com.solteto.writer;

class BuildingBlockProperty extends TextPropertyBase {
	
	@Override
	int getTypeCode() {
		return 7;
	}
}
