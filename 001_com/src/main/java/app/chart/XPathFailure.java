package app.chart;

/**
 * An XPath expression that cannot be compiled or evaluated.
 */
class XPathFailure extends Exception {
    XPathFailure(String message) {
        super(message);
    }

    XPathFailure(Throwable cause) {
        super(cause);
    }
}
