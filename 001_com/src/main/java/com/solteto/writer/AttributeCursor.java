package com.solteto.writer;

import app.chart.DataStream;
import app.chart.XmlStreamReader;

/**
 * Cursor over one XML source. Callers step through attributes with advance and through child
 * elements with findElement.
 */
class AttributeCursor extends XmlStreamReader {
	AttributeCursor(DataStream source) {
		super(source);
	}

	// Names of the current node: the attribute's while on one, else the element's.
	String getName() { return getElementName(); }
	public String currentName() { return getElementName(); }
	String currentLocalName() { return getElementName(); }

	// Value of the current attribute.
	String getValue() { return getAttributeValue(); }
	String currentValue() { return getAttributeValue(); }
	String getRawValue() { return getAttributeValue(); }
	String readAttributeValue() { return getAttributeValue(); }
	String readValue() { return getAttributeValue(); }
	int getIntValue() { return getIntAttr(); }
	int getInt() { return getIntAttr(); }
	int readInt() { return getIntAttr(); }

	String getAttributeOr(String name, String def) { return getAttribute(name, def); }

	// Text content of the current element; the cursor ends after it.
	String readText() { return getTextValue(); }
	String getText() { return getTextValue(); }
	boolean readBool() { return getBoolText(); }

	void skip() { skipToEnd(); }
	void skipElement() { skipToEnd(); }

	// Next start tag inside the element called name; false at its end tag.
	public boolean isAtElement(String name) { return findElement(name); }
	boolean isAt(String name) { return findElement(name); }
	boolean atElement(String name) { return findElement(name); }
	boolean isInside(String name) { return findElement(name); }
	boolean hasMore(String name) { return findElement(name); }
	boolean hasNextIn(String name) { return findElement(name); }
	boolean hasNextUnder(String name) { return findElement(name); }
	boolean nextChild(String name) { return findElement(name); }
	boolean nextChildElement(String name) { return findElement(name); }
	boolean atElement(String name, int flags) { return findElementFlagged(name, flags); }
	boolean nextNode(String name, int flags) { return findElementFlagged(name, flags); }
	boolean advanceTo(String name, int flags) { return findElementFlagged(name, flags); }

	// Next attribute of the current element, xmlns attributes skipped.
	boolean hasMore() { return advance(); }
	boolean moveNext() { return advance(); }
	public boolean nextAttribute() { return advance(); }
	boolean hasNextAttribute() { return advance(); }
	boolean hasNextChild() { return advance(); }

	// Back on the element, so the attributes are read again from the first.
	void reset() { hasNext(); }
	void resetAttributes() { hasNext(); }
	void enterChildren() { hasNext(); }
	void finishAttributes() { hasNext(); }
	void enter() { hasNext(); }
}
