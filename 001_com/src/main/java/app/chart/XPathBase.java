/*
 * Compiles a Jaxen BaseXPath once, in the constructor, against the given navigator, and evaluates
 * it to a single node for each context. Each JaxenException raised while compiling or evaluating
 * is rethrown as an XPathSyntaxException.
 */
package app.chart;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;
import org.jaxen.XPath;

/**
 * An XPath expression bound to a navigator.
 */
public class XPathBase implements Expr {
    private final BaseXPath path;

    public XPathBase(String expression, Navigator navigator) throws XPathSyntaxException {
        try {
            path = new BaseXPath(expression, navigator);
        } catch (JaxenException e) {
            throw new XPathSyntaxException(e);
        }
    }

    @Override
    public Object evaluate(Object context) throws XPathSyntaxException {
        try {
            return path.selectSingleNode(context);
        } catch (JaxenException e) {
            throw new XPathSyntaxException(e);
        }
    }

    @Override
    public XPath getPath() {
        return path;
    }
}
