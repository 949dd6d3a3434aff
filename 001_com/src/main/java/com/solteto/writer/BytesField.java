/*
 * Raw-byte field whose version value is its payload length: read takes getVersion bytes, and write
 * emits the stored array.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class BytesField extends VersionedRecord {
	private byte[] data;

	BytesField(int fieldType, int version) {
		super(fieldType, version);
	}

	/**
	 * Passes data.length as the version, so a later read of the written bytes takes the same
	 * count.
	 */
	BytesField(int fieldType, byte[] data) {
		super(fieldType, data.length);
		this.data = data;
	}

	@Override
	void write(ByteWriter sink) throws IOException {
		sink.writeBytes(this.data);
	}

	@Override
	void read(BinaryReader source) {
		this.data = source.readBytes(this.getVersion());
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	byte[] getData() {
		return this.data;
	}
}
