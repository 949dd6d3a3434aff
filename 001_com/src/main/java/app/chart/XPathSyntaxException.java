package app.chart;

import org.jaxen.JaxenException;

/**
 * An XPath expression that does not parse or cannot be evaluated.
 */
public class XPathSyntaxException extends JaxenException {
    public XPathSyntaxException(Throwable cause) {
        super(cause);
    }
}
