package app.chart;

import java.io.IOException;

/**
 * Writes elements to a pdf stream
 */
public class PdfWriter {
	private DataStream output;
	private ObjectEncryptor encryptor;

	/**
	 * Initializes a new instance of the PdfWriter class
	 */
	public PdfWriter(DataStream stream) {
		// A null stream is rejected so that every write can assume an output exists.
		if (stream == null) {
			throw new IllegalArgumentException("stream");
		}
		output = stream;
		// Strings are written in clear until setEncryptor supplies an encryptor.
		encryptor = null;
	}

	/**
	 * Calculates the image scale based on size
	 */
	static int calcScale(float width, float height) {
		float max = Math.max(Math.abs(width), Math.abs(height));
		// The result is always at least 1, and max / result stays below 32767. For example, 40000
		// gives 2 and 0 gives 1.
		int ret = (int) (max / 32767.0f) + 1;
		return ret;
	}

	static String formatRgb(ArgbColor color) {
		// Channels 0-255 are mapped to 0-1, so 255 becomes 1 and 0 becomes 0.
		return StringUtils.format("{0} {1} {2}", new Object[] { formatReal(color.getRed() / 255.0f),
				formatReal(color.getGreen() / 255.0f), formatReal(color.getBlue() / 255.0f) });
	}

	/**
	 * Converts a boolean to a string
	 */
	private static String formatBoolean(boolean value) {
		return value ? "true" : "false";
	}

	/**
	 * Converts a float to a string
	 */
	static String formatReal(float value) {
		return Formats.formatFloat(value);
	}

	/**
	 * Converts a color to PDF gray scale
	 */
	static String formatGray(ArgbColor color) {
		// The weights sum to 1, so white gives 1 and black gives 0.
		double d = (0.3 * color.getRed() + .59 * color.getGreen() + .11 * color.getBlue()) / 255.0;
		return StringUtils.format("{0}", new Object[] { formatReal((float) d) });
	}

	/**
	 * Gets the underlying stream
	 */
	public DataStream getOutput() {
		return output;
	}

	/**
	 * Writes a byte to the stream
	 */
	public void writeByte(byte b) throws IOException {
		output.writeByte(b);
	}

	/**
	 * Writes a float
	 */
	public void writeReal(float value) throws IOException {
		writeRaw(formatReal(value));
	}

	/**
	 * Writes a 16 bit integer
	 */
	public void writeShort(int value) throws IOException {
		// The high byte is written first, and each byte is escaped separately.
		writeEscaped((byte) (value >> 8));
		writeEscaped((byte) value);
	}

	void setEncryptor(ObjectEncryptor value) {
		encryptor = value;
	}

	/**
	 * Writes a transform matrix
	 */
	public void writeMatrix(AffineMatrix transform) throws IOException {
		// Operands follow the PDF matrix order a b c d e f.
		writeReal(transform.getScaleX());
		writeSpace();
		writeReal(transform.getShearY());
		writeSpace();
		writeReal(transform.getShearX());
		writeSpace();
		writeReal(transform.getScaleY());
		writeSpace();
		writeReal(transform.getTranslateX());
		writeSpace();
		writeReal(transform.getTranslateY());
	}

	/**
	 * Writes a raw string to stream
	 */
	public void writeRaw(String value) throws IOException {
		for (int i = 0; i < value.length(); i++) {
			// Only the low 8 bits of each char are written.
			output.writeByte((byte) value.charAt(i));
		}
	}

	/**
	 * Writes a named number
	 */
	public void writeNamedReal(String name, float value) throws IOException {
		writeNamedValue(name, formatReal(value));
	}

	/**
	 * Writes a named number
	 */
	public void writeNamedInt(String name, int value) throws IOException {
		writeNamedValue(name, Formats.intToString(value));
	}

	/**
	 * Writes a named rectangle
	 */
	public void writeNamedRect(String name, FloatRect rect) throws IOException {
		writeRaw(name);
		writeSpace();
		writeRaw("[");
		writeReal(rect.getLeft());
		writeSpace();
		writeReal(rect.getTop());
		writeSpace();
		writeReal(rect.getRight());
		writeSpace();
		writeReal(rect.getBottom());
		writeRaw("]");
	}

	/**
	 * Writes a named date
	 */
	public void writeNamedDate(String name, DateTimeValue date) throws IOException {
		// An empty date writes nothing, not even the name.
		if (!DateTimeValue.areEqual(date, DateTimeValue.EMPTY)) {
			String s = Formats.formatCompactDateTime(date);
			// The D: prefix marks a PDF date string.
			s = StringUtils.format("D:{0}", new Object[] { s });
			writeNamedStringValue(name, s, true);
		}
	}

	/**
	 * Writes a PDF matrix value
	 */
	public void writeNamedMatrix(String name, AffineMatrix transform) throws IOException {
		writeRaw(name);
		writeSpace();
		writeRaw("[");
		writeMatrix(transform);
		writeRaw("]");
	}

	/**
	 * Writes a formatted string
	 */
	public void writeFormatted(String format, String value) throws IOException {
		writeRaw(StringUtils.format(format, new Object[] { value }));
	}

	/**
	 * Writes a formatted string
	 */
	public void writeFormatted(String format, String arg0, String arg1) throws IOException {
		writeRaw(StringUtils.format(format, new Object[] { arg0, arg1 }));
	}

	/**
	 * Writes a formatted string
	 */
	public void writeFormatted(String format, String arg0, String arg1, String arg2) throws IOException {
		writeRaw(StringUtils.format(format, new Object[] { arg0, arg1, arg2 }));
	}

	/**
	 * Writes a PDF text string
	 */
	public void writeNamedStringValue(String name, String value, boolean escape) throws IOException {
		// A null or empty value writes nothing, including the name.
		if (Strings.isNotEmpty(value)) {
			writeRaw(name);
			// With encryption, the escape flag is ignored and the encrypted bytes are written as a
			// hex string.
			if (encryptor != null) {
				// ASCII gives one byte per char, so the buffer length equals the string length.
				byte[] b = new byte[value.length()];
				TextEncoding.getAsciiEncoding().encodeString(value, 0, value.length(), b, 0);
				byte[] buffer = encryptor.encrypt(b);
				writeRaw("<");
				writeRaw(Strings.toHexString(buffer));
				writeRaw(">");
			} else {
				writeRaw("(");
				if (escape) {
					writeEscapedString(value);
				} else {
					writeRaw(value);
				}
				writeRaw(")");

			}
		}
	}

	/**
	 * Writes a named boolean value
	 */
	public void writeNamedBoolean(String name, boolean value) throws IOException {
		writeNamedValue(name, formatBoolean(value));
	}

	/**
	 * Writes a sequence of numbers
	 */
	public void writeNamedReals(String name, float[] values) throws IOException {
		writeRaw(name);
		writeSpace();
		writeReals(values);
	}

	/**
	 * Writes a sequence of integers
	 */
	public void writeNamedInts(String name, int[] values) throws IOException {
		writeRaw(name);
		writeSpace();
		writeInts(values);
	}

	/**
	 * Writes a sequence of booleans
	 */
	public void writeNamedBooleans(String name, boolean[] values) throws IOException {
		writeRaw(name);
		writeSpace();
		writeBooleans(values);
	}

	/**
	 * Writes a hex string
	 */
	public void writeHexString(byte[] input) throws IOException {
		writeRaw("<");
		writeRaw(Strings.toHexString(input));
		writeRaw(">");
	}

	/**
	 * Writes raw bytes to the stream
	 */
	public void writeBytes(byte[] buffer, int offset, int count) throws IOException {
		output.writeBytes(buffer, offset, count);
	}

	/**
	 * Writes an array of numbers
	 */
	public void writeReals(float[] values) throws IOException {
		writeRaw("[");
		for (int i = 0; i < values.length; i++) {
			float v = values[i];
			writeReal(v);
			// Spaces go only between items, so an empty array writes "[]".
			if (i < (values.length - 1)) {
				writeSpace();
			}
		}
		writeRaw("]");
	}

	/**
	 * Writes an array of integers
	 */
	public void writeInts(int[] values) throws IOException {
		writeRaw("[");
		for (int i = 0; i < values.length; i++) {
			int v = values[i];
			writeRaw(Formats.intToString(v));
			if (i < (values.length - 1)) {
				writeSpace();
			}
		}
		writeRaw("]");
	}

	/**
	 * Writes a sequence of boolean values
	 */
	public void writeBooleans(boolean[] values) throws IOException {
		writeRaw("[");
		for (int i = 0; i < values.length; i++) {
			boolean v = values[i];
			writeRaw(formatBoolean(v));
			if (i < (values.length - 1)) {
				writeSpace();
			}
		}
		writeRaw("]");
	}

	/**
	 * Causes any buffered data to flush
	 */
	public void flush() {
		output.flush();
	}

	/**
	 * Escapes a character
	 */
	public void writeEscaped(byte b) throws IOException {
		switch (b) {
			// Parentheses and backslash delimit PDF literal strings, so they need a backslash.
			case '(':
			case ')':
			case '\\': {
				writeByte((byte) '\\');
				writeByte(b);
				break;
			}
			// A raw carriage return inside a literal string would be read as a line feed, so it is
			// written as an octal escape.
			case 13: {
				writeRaw("\\015");
				break;
			}
			default: {
				writeByte(b);
				break;
			}
		}
	}

	/**
	 * Writes a string with trailing space
	 */
	public void writeWord(String value) throws IOException {
		writeRaw(value);
		writeSpace();
	}

	/**
	 * Writes a formatted line
	 */
	public void writeFormattedLine(String format, String value) throws IOException {
		writeLine(StringUtils.format(format, new Object[] { value }));
	}

	/**
	 * Writes a formatted line
	 */
	public void writeFormattedLine(String format, String arg0, String arg1) throws IOException {
		writeLine(StringUtils.format(format, new Object[] { arg0, arg1 }));
	}

	/**
	 * Writes a single space to the content stream
	 */
	public void writeSpace() throws IOException {
		writeRaw(" ");
	}

	/**
	 * Writes a single line to the content stream
	 */
	public void writeLine(String value) throws IOException {
		writeRaw(value);
		writeNewLine();
	}

	/**
	 * Writes a named value
	 */
	public void writeNamedValue(String name, String value) throws IOException {
		// An empty value suppresses the name as well.
		if (Strings.isNotEmpty(value)) {
			writeRaw(name);
			writeSpace();
			writeRaw(value);
		}
	}

	/**
	 * Writes a newline
	 */
	public void writeNewLine() throws IOException {
		// Lines always end with CR LF.
		writeRaw("\r\n");
	}

	/**
	 * Writes a unicode string literal
	 */
	public void writeUnicodeString(String value) throws IOException {
		if (encryptor != null) {
			// This is two bytes per char plus two for the FE FF byte order mark. For example, "ab"
			// needs 6 bytes.
			byte[] b = new byte[(value.length() * 2) + 2];
			b[0] = (byte) 0xFE;
			b[1] = (byte) 0xFF;
			TextEncoding.getBigEndianUnicodeEncoding().encodeString(value, 0, value.length(), b, 2);
			byte[] buffer = encryptor.encrypt(b);
			writeRaw("<");
			writeRaw(Strings.toHexString(buffer));
			writeRaw(">");
		} else {
			writeRaw("(");
			// The byte order mark is written unescaped, and each char follows as an escaped
			// big-endian pair.
			writeByte((byte) 0xFE);
			writeByte((byte) 0xFF);
			for (int i = 0; i < value.length(); i++) {
				writeShort(value.charAt(i));
			}
			writeRaw(")");
		}
	}

	/**
	 * Writes a named unicode string
	 */
	public void writeNamedUnicodeString(String name, String value) throws IOException {
		if (Strings.isNotEmpty(value)) {
			writeRaw(name);
			writeUnicodeString(value);
		}
	}

	/**
	 * Writes the start of a dictionary object
	 */
	public void beginDictionary() throws IOException {
		writeRaw("<<");
	}

	/**
	 * Writes a string with special characters escaped
	 */
	public void writeEscapedString(String value) throws IOException {
		for (int i = 0; i < value.length(); i++) {
			// Only the low byte of each char is escaped and written.
			writeEscaped((byte) value.charAt(i));
		}
	}

	/**
	 * Writes the end of a dictionary object
	 */
	public void endDictionary() throws IOException {
		writeRaw(">>");
	}
}
