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
	public String currentName() { return getElementName(); }

	// Next start tag inside the element called name; false at its end tag.
	public boolean isAtElement(String name) { return findElement(name); }

	// Next attribute of the current element, xmlns attributes skipped.
	public boolean nextAttribute() { return advance(); }
}
