/*
 * Holds one reusable RTF token: its type, the raw bytes of a control word or of encoded text, the
 * decoded text, and optional binary data. A control word's bytes hold the keyword followed by its
 * numeric parameter, and paramLength counts the parameter bytes at the end. getString and
 * readNumber split the two parts and cache their results until reset clears every field for the
 * next token. Text bytes turn into characters only when setTextFrom decodes them.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.StringBuilderUtil;
import app.chart.Strings;
import app.chart.TextEncoding;

class RtfToken {
	final static int TEXT = 4;
	final static int CONTROL_WORD = 1;
	final static int START_GROUP = 2;
	final static int END_GROUP = 3;
	final static int END = 5;
	private ByteArrayBuffer byteBuffer;
	private StringBuilder charBuf;
	private StringBuilder textBuf;
	private int type;
	private byte[] bytes;
	// Number of bytes of the numeric parameter at the end of the byte buffer.
	private int paramLength;
	private boolean marked;
	private String stringCache;
	private boolean numberRead;
	private int number;

	RtfToken() {
		byteBuffer = new ByteArrayBuffer();
		charBuf = new StringBuilder();
		textBuf = new StringBuilder();
	}

	RtfToken(int type) {
		this();
		this.type = type;
	}

	/**
	 * Appends to the Text field of the current token.
	 * 
	 * @param text
	 *            The text to append.
	 */
	void appendText(String text) {
		StringBuilderUtil.appendNonNull(textBuf, text);
	}

	/**
	 * Returns true if this Token is a control word otherwise false is returned.
	 * 
	 * @return True/False.
	 */
	boolean isControlWord() {
		return type == CONTROL_WORD;
	}

	void appendBytes(String value) {
		reset(CONTROL_WORD);

		for (int i = 0; i < value.length(); i++) {
			byteBuffer.writeByte((byte) value.charAt(i));
		}
	}

	/**
	 * Resets the token to a text token that holds the given character.
	 * 
	 * @param value
	 *            Character to be written.
	 */
	void appendChar(char value) {
		reset(TEXT);
		setChar(value);
	}

	void writeByte(int value) {
		byteBuffer.writeByte((byte) value);
	}

	void setBytes(byte[] value) {
		bytes = value;
	}

	void setFlag(boolean value) {
		marked = value;
	}

	byte[] getBytes() {
		return bytes;
	}

	boolean isMarked() {
		return marked;
	}

	void clearCache() {
		stringCache = null;
		setFlag(false);
	}

	/**
	 * Returns the count of bytes written so far, which the tokenizer uses as a position in the
	 * buffer.
	 */
	int getIntValue() {
		return (int) byteBuffer.length();
	}

	int getIntValueRaw() {
		return paramLength;
	}

	void setIntValue(int value) {
		paramLength = value;
	}

	int getType() {
		return type;
	}

	void setTextFrom(TextEncoding valueEncoding) {
		setTextBuf(valueEncoding.getString(byteBuffer.toArray()));
	}

	/**
	 * Only the bytes before the parameter form the string, so the bytes "\fs24" with paramLength 2
	 * give "\fs". Tokens that are not control words give an empty string.
	 */
	String getString() {
		if (type != CONTROL_WORD)
			return "";

		if (stringCache != null)
			return stringCache;

		byteBuffer.seek(0);
		charBuf.setLength(0);

		int end = (int) byteBuffer.length() - paramLength;

		for (int i = 0; i < end; i++) {
			charBuf.append((char) byteBuffer.readByte());
		}

		stringCache = charBuf.toString();
		return stringCache;
	}

	void reset(int type) {
		this.type = type;
		byteBuffer.setLength(0);
		paramLength = 0;
		stringCache = null;
		numberRead = false;
		number = 0;
		textBuf.setLength(0);
		bytes = null;
		setFlag(false);
	}

	/**
	 * Spaces are removed and each pair of hex digits becomes one byte. An odd trailing digit is
	 * ignored, because the array length is the text length divided by two.
	 */
	byte[] hexToBytes() {
		String text = getText().replace(" ", "");
		byte[] bytes = new byte[text.length() / 2];

		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) ((Strings.hexDigitValue(text.charAt(2 * i)) << 4) | Strings
					.hexDigitValue(text.charAt(2 * i + 1)));
		}

		return bytes;
	}

	/**
	 * A keyword with no parameter counts as on, and a one-byte parameter is on only when it is
	 * '1'; any longer parameter is off. So "\b" and "\b1" give true, while "\b0" and "\b10" give
	 * false.
	 */
	boolean isOnFlag() {
		boolean result = true;

		switch (getIntValueRaw()) {
		case 0:
			result = true;
			break;
		case 1:
			byteBuffer.seek(byteBuffer.length() - 1);
			result = byteBuffer.readByte() == '1';
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	boolean endsWithSemi() {
		return getText().endsWith(";");
	}

	BoolExpr toTriState() {
		return BoolExpr.of(isOnFlag());
	}

	private void setTextBuf(String value) {
		textBuf.setLength(0);
		StringBuilderUtil.appendNonNull(textBuf, value);
	}

	int textLength() {
		return textBuf.length();
	}

	private void setChar(char value) {
		textBuf.setLength(0);
		textBuf.append(value);
	}

	String getText() {
		return textBuf.toString();
	}

	String getTextNoSemi() {
		String text = getText();

		if (endsWithSemi())
			text = text.substring(0, text.length() - 1 + 0);

		return text;
	}

	/**
	 * Parses the parameter once and caches it. For "\li-360" paramLength is 4: the '-' is
	 * consumed, three digits remain and give 360, and -360 is returned. Without a sign the
	 * position steps back so that the first digit is read. Reading stops at a '.', and the guards
	 * stop before number*10+b would pass Integer.MAX_VALUE, keeping the digits read so far.
	 */
	int readNumber() {
		if (numberRead)
			return number;

		numberRead = true;
		number = 0;

		if (paramLength == 0)
			return number;

		byteBuffer.seek(byteBuffer.length() - paramLength);
		boolean negate = byteBuffer.readByte() == '-';
		int remaining;

		if (negate)
			remaining = paramLength - 1;
		else {
			remaining = paramLength;
			byteBuffer.seek(byteBuffer.position() - 1);
		}

		remaining--;

		for (; remaining >= 0; remaining--) {
			int b = byteBuffer.readByte();

			if (b == '.')
				break;

			b -= '0';

			/*
			 * Do not read if value is too big.
			 */
			if (number > Integer.MAX_VALUE / 10)
				break;

			number *= 10;

			if (number > Integer.MAX_VALUE - b)
				break;

			number = b + number;
		}

		if (negate)
			number = -number;

		return number;
	}

	boolean isSemicolon() {
		return ";".equals(getText());
	}
}
