/*
 * Value of kind 1 wrapping an int: non-zero reads as true, and the number widens to double for
 * numeric and pattern-formatted output.
 */
package com.solteto.writer;

import app.chart.Formats;

class IntValue extends Value {
	private int value;
	
	IntValue(int value) {
		this.value = value;
	}

	@Override
	int getKind() {
		return 1;
	}
	
	@Override
	boolean getBooleanValue() {
		return this.value != 0;
	}
	
	@Override
	double getDoubleValue() {
		return (double)this.value;
	}
	
	@Override
	String getStringValue() {
		return Integer.toString(this.value);
	}
	
	@Override
	String getStringOrNull(String pattern) {
		return Formats.formatDoubleWithPattern(
			this.value, pattern, false);
	}

	@Override
	boolean fillDoubles(double[] values) {
		// Writes only index 0, so values needs at least one slot.
		values[0] = (double)this.value;
		return true;
	}
}
