package app.chart;

/**
 * Element-level XML output, as XmlWriter writes it.
 */
public interface XmlSink extends PropertyWriter {
	void close();

	void startTag(String localName);

	void writeIntAttribute(String localName, int value);

	void writeColorAttribute(String localName, DateTimeValue value);

	void writeElement(String elementName, String text);

	void endElement();

	void beginElement(String name);

	void writeAttributeIfNotEmpty(String name, String value);

	void endEmptyElement();

	void closeElement(String name);

	void writeAttributeEscaped(String localName, String value);

	void endEmptyElementNamed(String element);

	void writeRaw(String rawInput);

	void writeAttributeName(String name);

	void writeText(String data);

	XmlTextWriter getWriter();

	/**
	 * Opens the element; attributes and content follow, then endElement.
	 */
	default void startElement(String name) {
		beginElement(name);
	}

	/**
	 * Opens the element with the given name/value attribute pairs. Pairs with a null value are
	 * left out.
	 */
	default void startElement(String name, Object... nameValuePairs) {
		beginElement(name);
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			if (nameValuePairs[i + 1] != null)
				writeAttributeEscaped((String) nameValuePairs[i], nameValuePairs[i + 1].toString());
		}
	}

	/**
	 * Writes attribute text as is into a start tag that is still open.
	 */
	default void writeAttributeText(String text) {
		writeRaw(text);
	}

	/**
	 * Writes the element with no content, which stands for an on flag.
	 */
	default void writeEmptyFlag(String name) {
		beginElement(name);
		endEmptyElement();
	}
}
