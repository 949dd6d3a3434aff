package com.solteto.writer;

/**
 * A null name means the reference is unnamed; the default constructor leaves every field null.
 */
final class SheetRef {
	private String name;
	private FieldSettings target;
	private Bookmark style;

	public SheetRef() {
	}

	SheetRef(String var1, FieldSettings var2, Bookmark var3) {
		this.name = var1;
		this.target = var2;
		this.style = var3;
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
