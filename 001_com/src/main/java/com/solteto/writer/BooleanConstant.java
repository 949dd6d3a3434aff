/*
 * Wraps a boolean as a Value: true reads as 1.0, "1" and true, and false as 0.0, "0" and false.
 */
package com.solteto.writer;

class BooleanConstant extends Value {

	private boolean value;
	
	BooleanConstant(boolean value) {
		this.value = value;
	}

	@Override
	double getDoubleValue() {
		return value ? 1.0 : 0.0; 
	}

	@Override
	String getStringValue() {
		return value ? "1" : "0"; 
	}

	@Override
	int getKind() {		
		return 5;
	}

	@Override
	boolean getBooleanValue() {
		return value;
	}

}
