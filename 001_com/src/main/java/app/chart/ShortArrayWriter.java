/*
 * Writes an array of shorts as byte-swapped unsigned values in batches of up to 255. Each batch is
 * preceded by the byte 65 and its count, so 600 shorts become batches of 255, 255 and 90. An empty
 * array writes nothing.
 */
package app.chart;

import java.io.IOException;

class ShortArrayWriter {
	private static void writeHeader(StreamWriter f, int count) throws IOException {
		f.writeByte((byte) 65);
		f.writeByte((byte) count);
	}

	public static void writeShorts(StreamWriter f, short[] s) throws IOException {
		int i = 0;
		while (i < s.length) {
			int batchCount = Math.min(255, s.length - i);
			writeHeader(f, batchCount);
			for (int j = 0; j < batchCount; j++) {
				f.writeSwappedUnsignedShort(s[i]);
				i = i + 1;
			}
		}
	}
}
