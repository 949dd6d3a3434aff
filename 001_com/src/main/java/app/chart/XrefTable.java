package app.chart;

import java.io.IOException;
import java.util.TreeMap;

/**
 * Writes the numbered objects of a PDF file. Each object begins with writeObject, which keeps its
 * byte offset for the cross-reference table, and ends with writeEnd.
 */
public class XrefTable extends PdfWriter {
	private TreeMap<Integer, Long> offsets = new TreeMap<Integer, Long>();

	public XrefTable(ByteArrayBuffer stream) {
		super(stream);
	}

	/**
	 * Sets the encryptor for the strings of the next object; null writes them in clear.
	 */
	public void writeObject(ObjectEncryptor encryptor) {
		setEncryptor(encryptor);
	}

	/**
	 * Starts the object: "n 0 obj".
	 */
	public void writeObject(ResourceObject object) throws IOException {
		offsets.put(object.getId(), Long.valueOf(getOutput().getPosition()));
		writeRaw(Formats.intToString(object.getId()));
		writeRaw(" 0 obj");
		writeNewLine();
	}

	/**
	 * Writes a value after a key, such as the references array of a number tree entry.
	 */
	public void writeObject(String value) throws IOException {
		writeValue(value);
	}

	/**
	 * Ends the current object; strings of later objects are written in clear again.
	 */
	public void writeEnd() throws IOException {
		writeNewLine();
		writeRaw("endobj");
		writeNewLine();
		setEncryptor(null);
	}

	public void writeName(String name) throws IOException {
		writeRaw(name);
	}

	public void writeValue(String value) throws IOException {
		writeSpace();
		writeRaw(value);
	}

	public void writeEntry(String name, String value) throws IOException {
		writeNamedValue(name, value);
	}

	public void writeEntry(String name, int value) throws IOException {
		writeNamedInt(name, value);
	}

	public void writeEntry(String name, int[] values) throws IOException {
		writeNamedInts(name, values);
	}

	/**
	 * Writes an escaped string literal under name; an empty value writes nothing.
	 */
	public void writeNamedString(String name, String value) throws IOException {
		writeNamedStringValue(name, value, true);
	}

	/**
	 * Writes one pair of the /RoleMap dictionary, a custom structure type and its standard type.
	 */
	public void addRoleMapping(String custom, String standard) throws IOException {
		writeNamedValue(custom, standard);
	}

	/**
	 * The trailer's /Size: one more than the highest object number written.
	 */
	public int getSize() {
		return offsets.isEmpty() ? 1 : offsets.lastKey().intValue() + 1;
	}

	/**
	 * Writes the cross-reference table of every object number below getSize and returns the
	 * position where it starts. A number handed out but never written is listed as free. Each
	 * entry takes exactly 20 bytes.
	 */
	public long writeCrossReference() throws IOException {
		long start = getOutput().getPosition();
		writeRaw("xref");
		writeNewLine();
		writeRaw("0 " + getSize());
		writeNewLine();
		writeRaw("0000000000 65535 f\r\n");
		for (int id = 1; id < getSize(); id++) {
			Long offset = offsets.get(Integer.valueOf(id));
			if (offset == null) {
				writeRaw("0000000000 65535 f\r\n");
			} else {
				String digits = Long.toString(offset.longValue());
				writeRaw("0000000000".substring(digits.length()) + digits + " 00000 n\r\n");
			}
		}
		return start;
	}
}
