/*
 * Record holding a list of ints. read takes its count from the header's instance field; write
 * stores the count as the header length and then writes each value.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.BinaryReader;
import app.chart.ByteWriter;

class IntArrayRecord extends EscherRecord {
	private int[] values;

	IntArrayRecord() {
		super(61726, 0);
	}

	@Override
	protected void write(ByteWriter sink) throws IOException {
		this.getHeader().setLength(this.values.length);

		for(int i = 0; i < this.values.length; ++i) {
			sink.writeInt(this.values[i]);
		}
	}

	@Override
	protected void read(BinaryReader source) {
		int count = this.getHeader().getInstance();
		this.values = new int[count];

		for(int i = 0; i < count; ++i) {
			this.values[i] = source.readInt();
		}
	}
}
