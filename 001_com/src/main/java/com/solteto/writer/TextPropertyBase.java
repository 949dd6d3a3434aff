/*
 * Base for property types that carry a tag and an alias, both empty strings by default, plus a
 * boolean flag. copy() is a plain clone, which is enough because its fields are immutable strings
 * and a primitive.
 */
package com.solteto.writer;

abstract class TextPropertyBase extends PropertyBase implements Cloneable {
	private String tag = "";
	private String alias = "";
	private boolean flag;
	
	String getAlias() {
		return alias;
	}
	
	void setAlias(String alias) {
		this.alias = alias;
	}
	
	void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	void setTag(String tag) {
		this.tag = tag;
	}
	
	@Override
	PropertyBase copy() {
		return (TextPropertyBase) cloneObject();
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
	
	String getTag() {
		return tag;
	}
	
	boolean isFlag() {
		return flag;
	}
}
