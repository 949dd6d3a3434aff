/*
 * A name, namespace and value triple whose value alone can change after construction; copy relies
 * on Object.clone, so the copy shares the same three String references.
 */
package com.solteto.writer;

class CustomSettingEntry implements Cloneable {
	private String name;
	private String namespace;
	private String value;
	
	CustomSettingEntry(String name, String namespace, String value) {
		this.name = name;
		this.namespace = namespace;
		this.value = value;
	}
	
	String getName() {
		return name;
	}
	
	void setValue(String value) {
		this.value = value;
	}
	
	String getNamespace() {
		return namespace;
	}
	
	String getValue() {
		return value;
	}
	
	CustomSettingEntry copy() {
		return (CustomSettingEntry) cloneObject();
	}
	 
	/**
	 * Because the class implements Cloneable, the catch only converts clone's checked exception
	 * into an unchecked one.
	 */
	protected Object cloneObject() {
		try {
			return clone();
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
