/*
 * Property-bag variant that carries an AttributeList and reports type code 4.
 */
package com.solteto.writer;

class DropdownListProperty extends PropertyBagBase {
	
	@Override
	int getTypeCode() {
		return 4;
	}
}
