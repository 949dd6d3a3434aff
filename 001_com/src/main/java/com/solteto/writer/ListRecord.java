/*
 * Container record of a fixed type; after the base class writes it, the header length is set to
 * the child count.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.ByteWriter;

class ListRecord extends EscherContainer implements ShapeProperties {
	ListRecord() {
		super(61445);
	}

	@Override
	protected void write(ByteWriter sink) throws IOException {
		super.write(sink);
		this.getHeader().setLength(this.getChildren().size());
	}
}
