/*
 * Holds one tab stop: an integer position that getPoints converts to points, plus type, alignment,
 * offset and relative and custom flags. The public constructors take points and convert through
 * Units.twentiethsRounded. copy clones the stop, and matches compares every field except custom.
 */
package com.solteto.writer;

import app.chart.Units;

public class TabStop implements Cloneable {

	/**
	 * TabStops uses this value as the map key when the stop is added.
	 */
	private int position;
	private int type;
	private int alignment;
	private int offset;
	private boolean relative;
	private boolean custom;

	TabStop() {
	}

	public TabStop(double position) {
		this(position, 0, 0);
	}

	public TabStop(double position, int type, int alignment) {
		this(Units.twentiethsRounded(position), type, alignment);
	}

	TabStop(int position, int type, int alignment) {
		this.position = position;
		this.type = type;
		this.alignment = alignment;
	}

	TabStop copy() {
		return (TabStop)this.cloneObject();
	}

	public void setType(int value) {
		this.type = value;
	}

	void setRelative(boolean value) {
		this.relative = value;
	}

	/**
	 * custom is not compared, so two stops that differ only in that flag still match.
	 */
	boolean matches(TabStop other) {
		return this.position == other.position && this.type == other.type && this.alignment == other.alignment && this.offset == other.offset && this.relative == other.relative;
	}

	public double getPoints() {
		return Units.twentiethsToPoints(this.position);
	}

	public void setAlignment(int value) {
		this.alignment = value;
	}

	void setCustom(boolean value) {
		this.custom = value;
	}

	public int getType() {
		return this.type;
	}

	void setPosition(int value) {
		this.position = value;
	}

	public int getAlignment() {
		return this.alignment;
	}

	/**
	 * Type 7 is the clear type; TabStops.detach creates such stops and removeClearTabs and
	 * removeRedundantTabs act on them.
	 */
	public boolean isClearType() {
		switch(this.type) {
		case 7:
			return true;
		default:
			return false;
		}
	}

	int getPosition() {
		return this.position;
	}

	int getOffset() {
		return this.offset;
	}

	void setOffset(int value) {
		this.offset = value;
	}

	boolean isRelative() {
		return this.relative;
	}

	boolean isCustom() {
		return this.custom;
	}

	/**
	 * All fields are primitives, so the clone shares no state with this stop; the catch only wraps
	 * the checked exception that Cloneable makes unreachable here.
	 */
	protected Object cloneObject() {
		try {
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
