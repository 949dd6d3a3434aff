/*
 * Cloneable root of the property types: each subclass supplies a type code, and copy() returns a
 * field-for-field clone.
 */
package com.solteto.writer;

abstract class PropertyBase implements Cloneable {
	
	abstract int getTypeCode();
	
	PropertyBase copy() {
		return (PropertyBase) cloneObject();
	}
	
	protected Object cloneObject() {
		try {
			return clone();
		}
		catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
