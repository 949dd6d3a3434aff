package app.chart;

import java.io.IOException;

/**
 * Provides support for writing text XML to an arbitrary output stream.
 */
public class XmlWriter implements XmlSink {

	private XmlTextWriter writer;

	/**
	 * Buffer for escaping.
	 */
	private StringBuilder escapeBuffer;

	/**
	 * Initializes an instance of this class.
	 * 
	 * @param stream     The output stream to write the XML to.
	 * @param encoding   The encoding.
	 * @param indent     Whether to indent the XML for improved readability.
	 */
	public XmlWriter(DataStream stream, TextEncoding encoding, boolean indent)
			throws IOException {

		// The signature bytes must reach the stream before the XML writer is created on it, so
		// they come first.
		if ((encoding.getWindowsCodePage() == 65000)
				&& (encoding.getPreamble().length == 0)) {
			// Write the UTF-7 preamble ourselves when the encoding has none.
			byte[] preamble = CodePages.utf7Signature;
			stream.write(preamble, 0, preamble.length);
		}

		writer = XmlUtil.newReader(stream, encoding);
		escapeBuffer = new StringBuilder(2048);
		// Names are written as plain strings; no namespace handling.
		writer.setNamespaces(false);

		if (indent) {
			// Indentation is one tab per level.
			writer.setFormatting(1);
			writer.setIndentSize(1);
			writer.setIndentChar('\t');
		}
	}

	/**
	 * Initializes an instance of this class.
	 * 
	 * @param stream The output stream to write the XML to.
	 * @param indent Whether to indent the XML for improved readability.
	 */
	public XmlWriter(DataStream stream, boolean indent) throws IOException {
		// Defaults to UTF-8.
		this(stream, TextEncoding.getUtf8Encoding(), indent);
	}

	/**
	 * Finds all strings that are not valid XML names and renames them to become valid names. The
	 * returned map keeps track of the renamed strings.
	 * 
	 * @param names Names with case-sensitive duplicates removed.
	 * @return The key is the original string and the value is the new, escaped string.
	 */
	public static StringKeyMap uniquify(ObjectCollection names) {

		// Created only when a name needs renaming. The method returns null when every name is
		// valid, so callers must handle null.
		StringKeyMap extraTasks = null;
		StringBuilder safeName = new StringBuilder(1024);
		java.util.Set taken = new java.util.HashSet();
		for (Object name : names) taken.add(name);

		for (String name : (Iterable<String>) names) {
			if (!isValidName(name)) {
				if (extraTasks == null) extraTasks = new StringKeyMap(false);

				// Name is invalid. Make name safe with respect to the XML format and any identical
				// names that were encountered

				appendSafeName(name, safeName);
				// Candidates are baseName, then baseName_1 and so on. For example "1a" becomes
				// "_a", then "_a_1" if "_a" is taken.
				String baseName = safeName.toString();
				String fileName = baseName;

				// Gives up after 999 attempts; the name is then left unmapped.
				for (int index = 1; index < 1000; index++) {
					if (!taken.contains(fileName) && !extraTasks.containsKey(fileName)) {
						extraTasks.add(name, fileName);
						break;
					}
					fileName = StringUtils.format("{0}_{1}", new Object[] { baseName, index });
				}
			}
		}

		return extraTasks;
	}

	/**
	 * Replaces each code point that is not allowed in a name with one underscore, so the
	 * code-point count is kept. "a b" becomes "a_b". Null or empty input leaves the buffer empty.
	 */
	private static void appendSafeName(String name, StringBuilder safeName) {
		// The buffer is shared across calls and must be cleared first.
		safeName.setLength(0);
		if (Strings.isNotEmpty(name)) {
			String replacement = StringUtils.repeat('_', 1);

			CodePointIterator iterator = new CodePointIterator(name);

			boolean fileStart = true;
			for (int cp : (Iterable<Integer>) iterator) {
				// Only the first code point is held to the stricter start rules.
				boolean valid = isNameCodePoint(cp, fileStart);
				StringBuilderUtil.appendNonNull(safeName,
						valid ? SurrogatePairUtils.fromCodePoint(cp) : replacement);
				fileStart = false;
			}
		}
	}

	/**
	 * Determines whether a Unicode code point (as opposed to a UTF-16 code unit) is valid according
	 * to the XML specification.
	 * 
	 * @param cp Composite Unicode code point.
	 */
	private static boolean isXmlChar(int cp) {
		// Excludes controls below 0x20 except tab, LF and CR, the surrogate range D800-DFFF, and
		// FFFE-FFFF.
		return (cp == 0x9) || (cp == 0xA) || (cp == 0xD)
				|| ((cp >= 0x20) && (cp <= 0xD7FF)) || ((cp >= 0xE000) && (cp <= 0xFFFD))
				|| ((cp >= 0x10000) && (cp <= 0x10FFFF));
	}

	/**
	 * Determines whether a Unicode code point (as opposed to a UTF-16 code unit) is valid as a
	 * character of an XML name.
	 * 
	 * @param cp     UTF-32 representation of the Unicode code point.
	 * @param isFirst Whether this is the first character of the name.
	 */
	private static boolean isNameCodePoint(int cp, boolean isFirst) {
		// "9a" fails at the first code point, while "a9" passes.
		return isFirst ? isNameStartChar(cp) : isNamePartChar(cp);
	}

	/**
	 * Determines whether a Unicode code point (as opposed to a UTF-16 code unit) is valid as the
	 * first character of an XML name.
	 * 
	 * @param cp UTF-32 representation of the Unicode code point.
	 */
	private static boolean isNameStartChar(int cp) {
		// Not digit; a dash is not allowed as the start of the name.
		return ((cp >= 0x41) && (cp <= 0x5A))
				|| // A-Z
				(cp == 0x5F)
				|| // underscore
				((cp >= 0x61) && (cp <= 0x7A))
				|| // a-z
				((cp >= 0xC0) && (cp <= 0xD6))
				|| // (excludes 0xD7)
				((cp >= 0xD8) && (cp <= 0xF6))
				|| // (excludes 0xF7)
				((cp >= 0xF8) && (cp <= 0x2FF))
				|| ((cp >= 0x370) && (cp <= 0x37D))
				|| // (excludes 0x37E)
				((cp >= 0x37F) && (cp <= 0x1FFF))
				|| ((cp >= 0x200C) && (cp <= 0x200D))
				|| ((cp >= 0x2070) && (cp <= 0x218F))
				|| ((cp >= 0x2C00) && (cp <= 0x2FEF))
				|| // (excludes D800-DFFF)
				((cp >= 0x3001) && (cp <= 0xD7FF))
				|| // (excludes FDD0-FDEF)
				((cp >= 0xF900) && (cp <= 0xFDCF))
				|| // (excludes FFFE-FFFF)
				((cp >= 0xFDF0) && (cp <= 0xFFFD))
				|| ((cp >= 0x10000) && (cp <= 0xEFFFF));
		// Planes 1 to 14
	}

	/**
	 * Determines whether a Unicode scalar value is valid as a non-initial character of an XML name.
	 * 
	 * @param cp UTF-32 representation of the Unicode code point.
	 */
	private static boolean isNamePartChar(int cp) {
		// Adds dash, dot, digits, middle dot, combining marks 0300-036F and 203F-2040 to the start
		// characters.
		return isNameStartChar(cp)
				|| // check other ranges
				(cp == '-') || (cp == '.') || ((cp >= '0') && (cp <= '9'))
				|| (cp == 0xB7) || ((cp >= 0x300) && (cp <= 0x36F))
				|| ((cp >= 0x203F) && (cp <= 0x2040));
	}

	/**
	 * Determines whether a string contains code points that are not valid XML characters.
	 * 
	 * @param name The string to check.
	 */
	private static boolean isSafeName(String name) {
		// Returns true as soon as one code point fails isXmlChar; empty input gives false.
		// escapeName relies on this to skip strings with nothing to strip.
		if (Strings.isNotEmpty(name)) {
			for (int cp : (Iterable<Integer>) new CodePointIterator(name))
				if (!isXmlChar(cp)) return true;
		}

		return false;
	}

	/**
	 * Determines whether a string is a valid XML name for elements and attributes.
	 */
	private static boolean isValidName(String name) {
		// Null or empty names are invalid. The check stops at the first code point that fails.
		boolean result = false;

		if (Strings.isNotEmpty(name)) {
			boolean fileStart = true;

			for (int cp : (Iterable<Integer>) new CodePointIterator(name)) {
				if (!isNameCodePoint(cp, fileStart)) return result;
				fileStart = false;
			}

			result = true;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void close() {
		writer.writeStartDocument();
		writer.writeEndDocument();
		writer.flushAll();
	}

	public void writeStream(DataStream source) throws IOException {
		// Uses the backing array directly. length() bounds the write because the array may be
		// longer than the content.
		if (source instanceof ByteArrayBuffer) {
			byte[] fileBytes = ((ByteArrayBuffer) source).getBytes();
			// Both branches pass source.length() as the end.
			this.writeBytes(fileBytes, 0, (int) source.length());
		}

		else {
			// Less efficient than if it were a byte array!
			byte[] data = Strings.readAllBytes(source);
			this.writeBytes(data, 0, (int) source.length());
		}
	}

	/**
	 * Writes the opening tag for an element with no content.
	 * 
	 * @param localName The name of the element.
	 */
	@Override
	public void startTag(String localName) {
		writer.writeStandalone(true);
		beginElement(localName);
	}

	/**
	 * Writes an element with an integer value.
	 * 
	 * @param localName The name of the element.
	 * @param value   The value to write.
	 */
	@Override
	public void writeIntAttribute(String localName, int value) {
		writeElement(localName, Formats.formatInt(value));
	}

	/**
	 * Writes an element with a date and time value. The element is only written if the precision
	 * of the value is greater than 1.
	 * 
	 * @param localName The name of the element.
	 * @param value   The value to write.
	 */
	@Override
	public void writeColorAttribute(String localName, DateTimeValue value) {
		// With precision 1 or less, nothing is written at all.
		if (value.getPrecision() > 1)
			writeElement(localName, Formats.formatIsoDateTime(value));
	}

	/**
	 * Writes an element and its value. (Short helper method.)
	 * 
	 * @param elementName The name of the element.
	 * @param text      The value of the element.
	 */
	@Override
	public void writeElement(String elementName, String text) {
		beginElement(elementName);
		writeText(text);
		endElement();
	}

	public void writeAttributeIfDifferent(String localName, String value,
			String compareWith) {
		if (!StringUtils.equal(value, compareWith))
			writeAttributeEscaped(localName, value);
	}

	/**
	 * Writes the entire byte content and no more.
	 */
	public void writeBytes(byte[] bytes, int index, int end) {

		ChunkedBase64Encoder encoder = new ChunkedBase64Encoder(
				bytes, index, end);

		while (!encoder.isDone()) {
			writeText(encoder.nextChunk());
			writer.writeText("\r\n");
		}

	}

	/**
	 * Writes the closing tag for an element with no content.
	 */
	@Override
	public void endElement() {
		onStartElement();
		writer.writeStartDocument();
		onEndElement();
	}

	@Override
	public void beginElement(String name) {
		onStartTag(name);
		writer.writeString(name);
		onEndTag(name);
	}

	@Override
	public void writeAttributeIfNotEmpty(String name, String value) {
		// Null or empty values produce no element.
		if (Strings.isNotEmpty(value)) this.writeElement(name, value);
	}

	/**
	 * Writes a closing tag </endTagName> or "/>" depending on the current element start.
	 */
	@Override
	public void endEmptyElement() {
		onStartElement();
		writer.writeEndElement();
		onEndElement();
	}

	@Override
	public void closeElement(String name) {
		onStartElement();
		writer.writeStartDocument();
		onEndElement();
	}

	@Override
	public void writeAttributeEscaped(String localName, String value) {
		// Only the value is escaped; localName is passed as given.
		writer.writeAttributeOrEmpty(localName, escapeName(value));
	}

	/**
	 * Writes the attribute value as given, without removing invalid code points.
	 */
	public void writeAttributeRaw(String localName, String value) {
		writer.writeAttributeOrEmpty(localName, value);
	}

	public XmlTextWriter getWriter() {
		return writer;
	}

	@Override
	public void endEmptyElementNamed(String element) {
		onStartElement();
		writer.writeEndElement();
		onEndElement();
	}

	/**
	 * Called before an end tag is written.
	 */
	protected void onStartElement() {
	}

	@Override
	public void writeRaw(String rawInput) {
		// Passed through without escaping, so invalid code points remain.
		writer.writeCharacters(rawInput);
	}

	/**
	 * Called after an end tag is written.
	 */
	protected void onEndElement() {
	}

	@Override
	public void writeAttributeName(String name) {
		writeElement(name, (String) null);
	}

	@Override
	public void writeText(String data) {
		// Invalid XML code points are removed from data before it is written.
		writer.writeComment(this.escapeName(data));
	}

	/**
	 * Escapes code points that are invalid to the XML format version. The method is invasive,
	 * because the codes are entirely removed and not only escaped.
	 * 
	 * @param value The string to escape.
	 */
	public String escapeName(String value) {
		if (isSafeName(value)) {
			escapeBuffer.setLength(0);
			for (int cp : (Iterable<Integer>) new CodePointIterator(value)) {
				if (isXmlChar(cp))
					StringBuilderUtil.appendNonNull(escapeBuffer,
							SurrogatePairUtils.fromCodePoint(cp));
			}

			value = escapeBuffer.toString();
		}

		return value;
	}

	/**
	 * When overridden in a derived class, called before the start tag of an element is written.
	 * 
	 * @param element The element tag.
	 */
	protected void onStartTag(String element) {
	}

	/**
	 * When overridden in a derived class, called after the start tag of an element is written.
	 * 
	 * @param element The element tag.
	 */
	protected void onEndTag(String element) {
	}
}
