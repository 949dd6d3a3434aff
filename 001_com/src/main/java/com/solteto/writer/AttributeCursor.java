package com.solteto.writer;

import app.chart.XmlSource;
import app.chart.XmlStreamReader;

/**
 * Cursor over one XML source. Callers step through attributes with advance and through child
 * elements with findElement.
 */
class AttributeCursor extends XmlStreamReader {
	AttributeCursor(XmlSource source) {
		super(source);
	}
}
