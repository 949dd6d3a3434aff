/*
 * Holds a single version number and reads it from, or writes it to, a binary record.
 */
package com.solteto.writer;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

import java.io.IOException;

/*default */
class SettingsRecord implements RecordWritable {
	private int version;

	SettingsRecord() {
		this( 0 );
	}

	SettingsRecord(int version) {
		this.version = version;
	}

	/**
	 * Reads three unsigned 16-bit fields that are not kept, then a 32-bit version, and skips the
	 * rest of the record.
	 */
	SettingsRecord(BinaryReader reader) {
		int index = reader.readShort() & 0xffff;
		int bbCount = reader.readShort() & 0xffff;
		int bbCount2 = reader.readShort() & 0xffff;
		version = reader.readInt();

		reader.skipRest();
	}

	int getVersion() {
		return version;
	}

	void setVersion(int version) {
		this.version = version;
	}

	@Override
	public void write(ByteWriter writer) throws IOException {
		// Writes the fixed values 0, 0x24 and 0x02, then the version as a 16-bit value, then a
		// zero int.
		writer.writeShort( 0 );
		writer.writeShort( 0x24 );
		writer.writeShort( 0x02 );
		writer.writeShort( version );
		writer.writeInt( 0 );
	}
}
