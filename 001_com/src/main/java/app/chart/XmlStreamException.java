package app.chart;

/** A failure of the XML stream reader or writer: malformed input or a call out of order. */
public class XmlStreamException extends java.io.IOException {
    public XmlStreamException(String message) {
        super(message);
    }

    public XmlStreamException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
