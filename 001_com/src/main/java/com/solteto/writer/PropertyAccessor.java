/*
 * Typed accessors over a PropertyContainer, each reading or writing one fixed integer property
 * key: enabled, visible and linked flags, an int value, and a percentage. The percentage setters
 * pass the value through Strings.checkRange with a flag for the large variant.
 */
package com.solteto.writer;

import app.chart.ArgbColor;
import app.chart.Strings;

class PropertyAccessor {
	static ArgbColor defaultColor = ArgbColor.GRAY;

	
	private PropertyContainer properties;

	PropertyAccessor(PropertyContainer properties) {
		this.properties = properties;
	}

	// Stores the percentage in tenths.
	private void storePercent(double d, boolean large) {
		this.setProperty(915 /* 0x393 */,
				Integer.valueOf(toStoredValue(Strings.checkRange(d, 0.0, 0.0, 100.0, 100.0, large,
						"percent"))));
	}

	private void setProperty(int id, Object value) {
		properties.setProperty(id, value);
	}

	private static double fromStoredValue(int value) {
		return value / 10.0;
	}

	/**
	 * Truncates toward zero: 12.34 becomes 123, which fromStoredValue reads back as 12.3.
	 */
	private static int toStoredValue(double value) {
		return (int)(10.0 * value);
	}
	
	private Object getProperty(int id) {
		return properties.getValue(id);
	}

	void setLargePercent(double d) {
		storePercent(d, true);
	}

	void setValue(int d) {
		setProperty(916 /* 0x394 */, Integer.valueOf(d));
	}

	void setEnabled(boolean val) {
		setProperty(948 /* 0x3b4 */, Boolean.valueOf(val));
	}

	boolean isEnabled() {
		return (Boolean)getProperty(948);
	}

	void setPercent(double d) {
		storePercent(d, false);
	}

	void setVisible(boolean val) {
		setProperty(947 /* 0x3b3 */, Boolean.valueOf(val));
	}

	boolean isVisible() {
		return (Boolean)getProperty(947 /* 0x3b3 */);
	}

	int getValue() {
		return (Integer)getProperty(916 /* 0x394 */);
	}

	void setLinked(boolean val) {
		setProperty(946 /* 0x3b2 */, Boolean.valueOf(val));
	}

	double getPercent() {
		return fromStoredValue(((Integer)getProperty(915)).intValue());
	}
}
