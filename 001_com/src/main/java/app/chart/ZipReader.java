/*
 * Reads a ZIP archive from a DataStream one entry at a time. nextEntry must return true before
 * entryName or the copy methods are used; the copy methods read the current entry's bytes, and
 * readEntryToBuffer returns them rewound to 0.
 */
package app.chart;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipReader {
	private ZipInputStream input;
	private ZipEntry entry;

	public ZipReader(DataStream dataStream) {
		input = new ZipInputStream(new DataStreamInput(dataStream));
	}

	public void copyTo(DataStream output) {
		StreamCopier.copy(input, output);
	}

	public boolean nextEntry() throws IOException {
		entry = input.getNextEntry();
		return entry != null;
	}

	public String entryName() {
		return entry.getName();
	}

	public ByteArrayBuffer readEntryToBuffer() {
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		copyTo(buffer);
		buffer.seek(0L);
		return buffer;
	}
}
