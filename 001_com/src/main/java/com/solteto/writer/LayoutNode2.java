package com.solteto.writer;

/**
 * Linked node holding an element's width together with its start and end
 * positions and its span.
 */
class LayoutNode2 {
	private HtmlElement element;
	private WidthValue widthValue;
	private int start, end;
	private LayoutNode2 next, prev;
	/**
	 * A node covers one position unless a span is set.
	 */
	private int span = 1;

	LayoutNode2(HtmlElement element) {
		this.element = element;
		// A missing width attribute is parsed as an empty string.
		this.widthValue = CssUtils.parseLength(element.getAttributes().getAttributeOrDefault("width", ""));
	}

	/**
	 * A node built without an element has AUTO width, and getElement returns null for it.
	 */
	LayoutNode2() {
		this.widthValue = WidthValue.AUTO;
	}

	HtmlElement getElement() {
		return element;
	}

	void setStart(int start) {
		this.start = start;
	}

	void setPrev(LayoutNode2 prev) {
		this.prev = prev;
	}

	int getStart() {
		return start;
	}

	void setNext(LayoutNode2 next) {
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

	LayoutNode2 getPrev() {
		return prev;
	}

	LayoutNode2 getNext() {
		return next;
	}

	int getSpan() {
		return span;
	}

}
