package app.chart;

/**
 * Builds an XPathQuery from its expression text.
 */
class XPathCompiler extends XPathQuery {
    XPathCompiler(String path) {
        super(path);
    }
}
