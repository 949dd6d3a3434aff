package app.chart;

/**
 * A compiled XPath expression.
 */
public interface Expr {
    /** The first node that the expression selects from the context node, or null. */
    Object evaluate(Object context) throws XPathSyntaxException;

    /** The expression as the XPath engine runs it. */
    org.jaxen.XPath getPath();
}
