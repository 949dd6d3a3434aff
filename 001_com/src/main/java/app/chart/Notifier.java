package app.chart;

import java.io.IOException;

/**
 * Receiver of a markup document as a stream of calls: elements, attributes, text and raw output.
 */
public interface Notifier extends PropertyWriter {
    void startDocument(String rootName);

    void close() throws IOException;

    void beginElement(String name);

    void writeAttributeEscaped(String name, String value);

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

    void writeAttributeName(String name);

    void writeElement(String name, String value);

    void writeAttributeIfNotEmpty(String name, String value);

    void writeIntAttribute(String name, int value);

    void writeColorAttribute(String name, DateTimeValue value);

    void writeText(String text);

    void writeRaw(String text);
}
