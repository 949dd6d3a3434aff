package app.chart;

/** A failure of the XML stream reader or writer: malformed input or a call out of order. */
public class ParseException2 extends java.io.IOException {
    public ParseException2(String message) {
        super(message);
    }

    public ParseException2(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
