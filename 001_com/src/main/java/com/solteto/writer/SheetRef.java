/*
 * Immutable holder of a reference name, its settings and a bookmark; the no-argument constructor
 * leaves all three null, so hasName is false.
 */
package com.solteto.writer;

final class SheetRef {
	private String name;
	private FieldSettings target;
	private Bookmark style;

	public SheetRef() {
	}

	SheetRef(String refName, FieldSettings settings, Bookmark bookmark) {
		this.name = refName;
		this.target = settings;
		this.style = bookmark;
	}

	boolean hasName() {
		return this.name != null;
	}

	String getName() {
		return this.name;
	}

	FieldSettings getTarget() {
		return this.target;
	}

	Bookmark getStyle() {
		return this.style;
	}
}
