package app.chart;

import java.io.IOException;

/**
 * Receiver of a markup document as a stream of calls: elements, attributes, text and raw output.
 */
public interface Notifier {
    void startDocument(String rootName);

    void finish() throws IOException;

    void beginElement(String name);

    void writeAttribute(String name, String value);

    void endElement();

    void endEmptyElement();

    void endEmptyElementNamed(String name);

    void closeElement(String name);

    /** Closes the element with the given name, as closeElement does. */
    default void endElement(String name) {
        closeElement(name);
    }

    /** Closes the empty element with the given name, as endEmptyElementNamed does. */
    default void endEmptyElement(String name) {
        endEmptyElementNamed(name);
    }

    void writeEmptyElement(String name);

    void writeElement(String name, String value);

    void writeElementIfNotBlank(String name, String value);

    void writeIntElement(String name, int value);

    void writeDateTimeElement(String name, DateTimeValue value);

    void writeText(String text);

    void writeRaw(String text);
}
