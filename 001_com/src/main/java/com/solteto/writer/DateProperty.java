/*
 * Date-control settings reported under type code 6: an index (default -1), display text (empty), a
 * count (0), a DateTimeValue kind and a level (1), each with a plain getter and setter.
 */
package com.solteto.writer;

import app.chart.DateTimeValue;

class DateProperty extends PropertyBase {
	private int index = -1;
	private String text = "";
	private int count = 0;
	/**
	 * Starts at the same minimum DateTimeValue that ContentBinder uses to detect a date that
	 * failed to parse.
	 */
	private DateTimeValue kind = DateTimeValue.MINVALUE_MILLISECONDS_DIVISIBLE_BY_1000;
	private int level = 1;
	
	int getIndex() {
		return index;
	}
	
	void setIndex(int index) {
		this.index = index;
	}
	
	void setKind(DateTimeValue kind) {
		this.kind = kind;
	}
	
	void setText(String text) {
		this.text = text;
	}
	
	@Override
	int getTypeCode() {
		return 6;
	}
	
	void setCount(int count) {
		this.count = count;
	}
	
	void setLevel(int level) {
		this.level = level;
	}
	
	String getText() {
		return text;
	}
	
	int getCount() {
		return count;
	}
	
	DateTimeValue getKind() {
		return kind;
	}
	
	int getLevel() {
		return level;
	}
}
