/*
 * Property-bag variant that carries an AttributeList and reports type code 5.
 */
package com.solteto.writer;

class ComboBoxProperty extends PropertyBagBase {
	
	@Override
	int getTypeCode() {
		return 5;
	}
}
