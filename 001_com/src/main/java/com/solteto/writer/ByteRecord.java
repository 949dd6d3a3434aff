/*
 * Keeps a versioned field's payload as raw bytes; read takes as many bytes as getVersion returns,
 * so the version value doubles as the payload length, and write emits them unchanged.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class ByteRecord extends VersionedRecord {
	private byte[] data;

	ByteRecord(int fieldType, int version) {
		super(fieldType, version);
	}

	@Override
	void write(ByteWriter sink) throws IOException {
		sink.writeBytes(this.data);
	}

	@Override
	void read(BinaryReader source) {
		this.data = source.readBytes(this.getVersion());
	}
}
