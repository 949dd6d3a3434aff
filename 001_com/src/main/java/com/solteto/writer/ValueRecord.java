/*
 * Property carrying a single int value under an id, reported as not complex.
 */
package com.solteto.writer;

class ValueRecord extends OfficeArtProperty {
	private int value;

	ValueRecord(int id, int value) {
		super(id);
		this.value = value;
	}

	@Override
	boolean isComplex() {
		return false;
	}

	@Override
	int getValue() {
		return this.value;
	}
}
