package com.solteto.writer;

import java.io.ByteArrayOutputStream;

import app.chart.AttributeIndex;
import app.chart.DataStream;
import app.chart.IntStack;
import app.chart.Strings;

class RtfTokenizer {
	private final static AttributeIndex ucKeywords = new AttributeIndex(
			"\\uc", "\\u");
	private DataStream input;
	private int skipRemaining;
	private boolean skipping;
	private boolean atLineStart;
	private boolean lastWasCrlf;
	private int lineStartPos;
	private RtfToken current = new RtfToken();
	private RtfToken alternate = new RtfToken();
	private IntStack groupStack = new IntStack();
	private int ucCount = 1;

	protected RtfTokenizer(DataStream input) {
		this.input = input;
	}

	private static int hexDigit(char digit) {
		return Strings.isHexDigit(digit) ? Strings.hexDigitValue(digit) : 0;
	}

	/**
	 * When both characters are hex digits the byte is their value. Otherwise a non-hex digit
	 * counts as zero, and a result below 32 becomes '_'.
	 */
	private static int hexByte(char first, char second) {
		if (Strings.isHexDigit(first) && Strings.isHexDigit(second))
			return (Strings.hexDigitValue(first) << 4)
					| Strings.hexDigitValue(second);

		int result = hexDigit(first) << 4 | hexDigit(second);

		if (result < 32 && (result != 0x0a || result != 0x0d))
			result = '_';

		return result;
	}

	private void emitEscaped(int value) {
		current.reset(RtfToken.CONTROL_WORD);
		current.writeByte('\\');
		current.writeByte(value);
		decrementSkip();
	}

	private void emitHexEscape(int ch) {
		current.reset(RtfToken.CONTROL_WORD);
		current.writeByte('\\');
		readControlWord(ch);
	}

	// Skips the alternate text that follows a \\u keyword.
	private void processAlternate() {
		if (ucCount > 0) {
			RtfToken saved = current;
			current = alternate;
			startSkip();

			while (skipRemaining > 0) {
				processToken();
			}

			stopSkip();
			current = saved;
		}
	}

	/**
	 * Writes the letters, an optional '-', and then digits and dots into the current token. The
	 * parameter length is the total bytes minus the count after the letters, so "\fs24" gives 2.
	 * One following space is consumed as the delimiter, and \bin goes on to read its binary
	 * payload.
	 */
	private void readControlWord(int firstChar) {
		int keywordStartIndex;
		int ch = firstChar;

		while (Strings.isLetter(ch)) {
			current.writeByte(ch);
			ch = readChar();
		}

		keywordStartIndex = current.getIntValue();

		if (ch == '-') {
			current.writeByte(ch);
			ch = readChar();
		}

		lastWasCrlf = false;

		if (ch == '\r') {
			ch = readChar();
			if (ch == '\n')
				lastWasCrlf = true;
			unreadChar();
		}

		while (Strings.isDigit(ch) || ch == '.') {
			current.writeByte(ch);
			ch = readChar();
		}

		if (ch != -1) {
			unreadChar();
		}

		current.setIntValue(current.getIntValue() - keywordStartIndex);
		skipSpace();

		if ("\\bin".equals(current.getString()))
			readBinary();
		decrementSkip();
	}

	private void processToken() {
		resetSkip();

		while (true) {
			int ch = readChar();

			switch (ch) {
			case '\\':
				readControlSymbol();
				return;
			case '\r':
			case '\n':
				continue;
			case -1:
				current.reset(RtfToken.END);
				stopSkip();
				return;
			case '{':
				openGroup();
				return;
			case '}':
				closeGroup();
				return;
			default:
				unreadChar();

				// On a marked token, text that follows a keyword ended by CR LF is read as a
				// further control word, not as plain text.
				if (lastWasCrlf && current.isMarked())
					skipBinaryStart();
				else
					readText();

				return;
			}
		}
	}

	private void resetSkip() {
		if (atLineStart && current.isMarked())
			input.seek(input.position()
					- (current.getIntValue() - lineStartPos) - 1);
		atLineStart = false;
	}

	private void skipBinaryStart() {
		current.clearCache();
		lineStartPos = current.getIntValue();
		readControlWord(readChar());
		atLineStart = true;
	}

	private void readControlSymbol() {
		int value = readChar();

		switch (value) {
		case -1:
			current.reset(RtfToken.END);
			stopSkip();
			break;
		case '\n':
		case '\r':
			current.appendBytes("\\par");
			decrementSkip();
			break;
		// Both bytes are pushed back so that readText sees \' and decodes the hex pair as text.
		case '\'':
			unreadChar();
			unreadChar();
			readText();
			break;
		case '\\':
		case '{':
		case '}':
		case '-':
		case ':':
		case '~':
		case '_':
		case '*':
		case '|':
			emitEscaped(value);
			break;
		default:
			emitHexEscape(value);
			break;
		}
	}

	private void openGroup() {
		// While alternate text is being skipped, a brace ends the skip and is put back, so the
		// next read handles it as a group token. closeGroup does the same.
		if (skipping) {
			stopSkip();
			unreadChar();
		} else {
			current.reset(RtfToken.START_GROUP);
			groupStack.push(ucCount);
		}
	}

	private void closeGroup() {
		if (skipping) {
			stopSkip();
			unreadChar();
		} else {
			current.reset(RtfToken.END_GROUP);

			if (groupStack.count() > 0)
				ucCount = groupStack.pop();
		}
	}

	private void skipSpace() {
		int ch = readChar();

		if (ch != ' ' && ch != -1)
			unreadChar();
	}

	private void readBinary() {
		// A negative count reads nothing, and reading stops early at end of stream, so the stored
		// bytes may be fewer than the count.
		int byteCount = Math.max(current.readNumber(), 0);
		ByteArrayOutputStream data = new ByteArrayOutputStream();

		for (int i = 0; i < byteCount; i++) {
			int b = input.read();

			if (b == -1)
				break;

			data.write(b);
		}

		current.setBytes(data.toByteArray());
	}

	private void readText() {
		current.reset(RtfToken.TEXT);

		// Outside a skip the loop runs until a delimiter. During a skip it stops after the
		// remaining count of characters, with each literal character or \'hh byte counting as one.
		while (!skipping || skipRemaining > 0) {
			int ch = readChar();

			switch (ch) {
			case '\\':
				ch = readChar();
				switch (ch) {
				case -1:
					stopSkip();
					return;
				case '\'':
					int value = hexByte((char) readChar(), (char) readChar());
					current.writeByte(value);
					decrementSkip();
					break;
				default:
					unreadChar();
					unreadChar();
					return;
				}
				break;
			case '{':
			case '}':
				unreadChar();
				return;
			case '\r':
			case '\n':
				break;
			case -1:
				stopSkip();
				return;
			default:
				current.writeByte(ch);
				decrementSkip();
				break;
			}
		}
	}

	private void startSkip() {
		skipRemaining = ucCount;
		skipping = true;
	}

	private void stopSkip() {
		skipRemaining = 0;
		skipping = false;
	}

	private void decrementSkip() {
		skipRemaining--;
	}

	private int readChar() {
		return input.read();
	}

	private void unreadChar() {
		input.seek(input.position() - 1);
	}

	/**
	 * Parses the next RTF token to the current token.
	 */
	void parse() {
		processToken();

		if (current.isControlWord())

			switch (ucKeywords.indexOf(current.getString())) {
			case 0:
				ucCount = current.readNumber();
				break;
			case 1:
				processAlternate();
				break;
			}
	}

	RtfToken getCurrent() {
		return current;
	}
}
