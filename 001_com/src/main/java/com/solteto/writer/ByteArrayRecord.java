/*
 * Holds a record's payload as raw bytes: read takes exactly the header's length in bytes, and
 * write emits the array unchanged.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class ByteArrayRecord extends EscherRecord {
	private byte[] data;

	@Override
	protected void write(ByteWriter sink) throws IOException {
		sink.writeBytes(this.data);
	}

	@Override
	protected void read(BinaryReader source) {
		this.data = source.readBytes(this.getHeader().getLength());
	}
}
