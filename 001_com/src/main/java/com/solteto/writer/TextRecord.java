/*
 * Field holding a Unicode string. The text constructor sets the version to the string's encoded
 * byte length, and read hands getVersion to readUnicodeStringOf.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class TextRecord extends VersionedRecord {
	private String text;

	TextRecord(int fieldType, int version) {
		super(fieldType, version);
	}

	TextRecord(int fieldType, String text) {
		super(fieldType, TextCodec.unicodeByteLength(text));
		this.text = text;
	}

	String getText() {
		return this.text;
	}

	@Override
	void write(ByteWriter sink) throws IOException {
		TextCodec.writeUnicodeString(this.text, sink);
	}

	@Override
	void read(BinaryReader source) {
		this.text = TextCodec.readUnicodeStringOf(source, this.getVersion());
	}
}
