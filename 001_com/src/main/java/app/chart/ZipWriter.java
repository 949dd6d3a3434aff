/*
 * Writes a ZIP archive to a DataStream. addEntry deflates a stream's contents at level 5,
 * addBytesEntry stores a byte array uncompressed, and finish writes the central directory.
 */
package app.chart;

import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipWriter {
	private ZipOutputStream zip;

	public ZipWriter(DataStream output) {
		zip = new ZipOutputStream(new DataStreamOutput(output));
		zip.setLevel(5);
	}

	public void finish() throws IOException {
		zip.finish();
	}

	public void addEntry(String name, DataStream input) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		zip.putNextEntry(entry);
		StreamCopier.copy(input, zip);
		zip.closeEntry();
	}

	public void addBytesEntry(String name, byte[] data) throws IOException {
		ZipEntry entry = new ZipEntry(name);
		// Method 0 (STORED) requires the size, compressed size and CRC before putNextEntry, so the
		// checksum is computed from the whole array first.
		entry.setMethod(0);
		entry.setSize(data.length);
		entry.setCompressedSize(data.length);
		CRC32 checksum = new CRC32();
		checksum.update(data);
		entry.setCrc(checksum.getValue());
		zip.putNextEntry(entry);
		zip.write(data);
		zip.closeEntry();
	}
}
