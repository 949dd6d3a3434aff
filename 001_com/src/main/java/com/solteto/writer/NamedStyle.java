/*
 * Holds a name and a DateTimeValue type that the constructor sets and the setters replace; the
 * constructor overwrites both field defaults.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;

/**
 * A name paired with a type value.
 */
class NamedStyle {

	private String name = "";
	private DateTimeValue type = DateTimeValue.DEFAULT;

	NamedStyle(String name, DateTimeValue type) {
		this.name = name;
		this.type = type;
	}

	void setType(DateTimeValue type) {
		this.type = type;
	}

	void setName(String name) {
		this.name = name;
	}

	String getName() {
		return name;
	}

	DateTimeValue getType() {
		return type;
	}
}
