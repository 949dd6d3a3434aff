/*
 * A cell built from an element parses that element's width attribute, with a missing attribute
 * passed as the empty string. setNext and setPrev each set one direction only, so callers must
 * link both neighbors themselves.
 */
package com.solteto.writer;

/**
 * Linked node holding an element's width together with its start and end
 * positions and its span.
 */
class TableGridCell {
	private HtmlElement element;
	private WidthValue widthValue;
	private int start, end;
	private TableGridCell next, prev;
	private int span = 1;

	TableGridCell(HtmlElement element) {
		this.element = element;
		this.widthValue = CssUtils.parseLength(element.getAttributes().getAttributeOrDefault("width", ""));
	}

	/**
	 * Filler cell with no element, so getElement returns null, and with automatic width.
	 */
	TableGridCell() {
		this.widthValue = WidthValue.AUTO;
	}

	HtmlElement getElement() {
		return element;
	}

	void setStart(int start) {
		this.start = start;
	}

	void setPrev(TableGridCell prev) {
		this.prev = prev;
	}

	int getStart() {
		return start;
	}

	void setNext(TableGridCell next) {
		this.next = next;
	}

	void setEnd(int end) {
		this.end = end;
	}

	int getEnd() {
		return end;
	}

	void setSpan(int span) {
		this.span = span;
	}

	TableGridCell getPrev() {
		return prev;
	}

	TableGridCell getNext() {
		return next;
	}

	int getSpan() {
		return span;
	}

}
