/*
 * Text-based property variant that keeps the inherited tag, alias and flag and reports type code
 * 8.
 */
package com.solteto.writer;

class PictureProperty extends TextPropertyBase {
	
	@Override
	int getTypeCode() {
		return 8;
	}
}
