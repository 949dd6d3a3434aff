/*
 * Holds the settings and builder for one build, plus a current table pointer and a reset flag.
 * clear drops both the pointer and the flag; markReset drops the pointer but sets the flag;
 * setCurrent leaves the flag as it is.
 */
package com.solteto.writer;

class IndexBuildState {
	private FieldSettings owner;
	private DocumentBuilder2 sheet;
	private TablePointer current;
	private boolean reset;

	IndexBuildState(FieldSettings settings, DocumentBuilder2 builder) {
		this.owner = settings;
		this.sheet = builder;
	}

	void clear() {
		this.current = null;
		this.reset = false;
	}

	void setCurrent(TablePointer pointer) {
		this.current = pointer;
	}

	void markReset() {
		this.current = null;
		this.reset = true;
	}

	FieldSettings getOwner() {
		return this.owner;
	}

	DocumentBuilder2 getSheet() {
		return this.sheet;
	}

	TablePointer getCurrent() {
		return this.current;
	}

	boolean hasCurrent() {
		return this.current != null;
	}

	boolean isReset() {
		return this.reset;
	}
}
