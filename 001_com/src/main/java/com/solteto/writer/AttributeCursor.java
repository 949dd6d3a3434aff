/*
 * XML attribute and element cursor built over a data stream.
 */
package com.solteto.writer;

import app.chart.DataStream;
import app.chart.XmlStreamReader;

class AttributeCursor extends XmlStreamReader {
	AttributeCursor(DataStream source) {
		super(source);
	}
}
