/*
 * Base for property types that carry an AttributeList. copy() clones the object, then replaces the
 * list reference the clone would otherwise share with properties.copy().
 */
package com.solteto.writer;

abstract class PropertyBagBase extends PropertyBase implements Cloneable {
	private AttributeList properties = new AttributeList();
	
	AttributeList getProperties() {
		return properties;
	}
	
	@Override
	PropertyBase copy() {
		PropertyBagBase spb = (PropertyBagBase) cloneObject();
		spb.properties = properties.copy();
		return spb;
	}
	
	@Override
	protected Object cloneObject() {
		try {
			return clone();
		}
		catch(CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
