/*
 * Pairs a font name with a symbol character code. The two static instances supply the default
 * checked and unchecked check-box symbols, and copy() returns a field-for-field clone.
 */
package com.solteto.writer;

class FontSymbol implements Cloneable {
	static FontSymbol CHECKED_FONT = new FontSymbol("MS Gothic", 0x2612);
	static FontSymbol UNCHECKED_FONT = new FontSymbol("MS Gothic", 0x2610);
	private String name;
	private int code;
	
	
	FontSymbol(String name, int code) {
		this.name = name;
		this.code = code;
	}
	
	FontSymbol copy() {
		return (FontSymbol) cloneObject();
	}
	
	String getName() {
		return name;
	}
	
	int getCode() {
		return code;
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
