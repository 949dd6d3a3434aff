package app.chart;

/**
 * Element output shared by the XML writers and the HTML markup writers.
 */
public interface PropertyWriter {
	void beginElement(String name);

	void endElement();

	void writeElement(String name, String text);

	void writeText(String text);

	void writeIntAttribute(String name, int value);

	void writeColorAttribute(String name, DateTimeValue value);

	void writeAttributeEscaped(String name, String value);
}
