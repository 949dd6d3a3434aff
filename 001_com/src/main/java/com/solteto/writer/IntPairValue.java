/*
 * Value of kind 2 carrying two ints, read back through getFirst and getSecond.
 */
package com.solteto.writer;

class IntPairValue extends Value {
	private int first;
	private int second;
	
	IntPairValue(int first, int second) {
		this.first = first;
		this.second = second;
	}
	
	int getFirst() {
		return this.first;
	}
	
	int getSecond() {
		return this.second;
	}

	@Override
	int getKind() {
		return 2;
	}
}
