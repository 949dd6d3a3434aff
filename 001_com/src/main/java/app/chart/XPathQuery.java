/*
 * Holds an XPath expression and a prefix-to-URI map filled by bindNamespace, and evaluates the
 * expression against a DOM element with the javax.xml.xpath API. Both select methods go through
 * evaluate. On each call, evaluate builds a fresh XPath object and a NamespaceContext that reads
 * the live map, so bindings added between calls take effect. Evaluation errors surface as
 * XPathFailure.
 */
package app.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An XPath expression with its namespace prefixes, evaluated against a DOM element.
 */
class XPathQuery {
    private final String path;
    private final HashMap namespaces = new HashMap();

    XPathQuery(String path) {
        this.path = path;
    }

    void bindNamespace(String prefix, String uri) {
        // Binding the same prefix again replaces its earlier URI.
        this.namespaces.put(prefix, uri);
    }

    /**
     * The nodes the expression selects, in document order. An expression that gives no node-set
     * fails.
     */
    List selectList(Element root) throws XPathFailure {
        NodeList nodes = (NodeList) this.evaluate(root, XPathConstants.NODESET);
        // The live NodeList is copied into a list sized to its node count.
        ArrayList result = new ArrayList(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i));
        }
        return result;
    }

    /**
     * The first node the expression selects, or null.
     */
    Object selectSingle(Element root) throws XPathFailure {
        return this.evaluate(root, XPathConstants.NODE);
    }

    private Object evaluate(Element root, QName type) throws XPathFailure {
        // A new factory and XPath are made on every evaluation. Nothing is cached between calls.
        XPath xpath = XPathFactory.newInstance().newXPath();
        // The anonymous context holds this reference to the map, not a snapshot of it.
        final HashMap bound = this.namespaces;
        xpath.setNamespaceContext(new NamespaceContext() {
            @Override
            public String getNamespaceURI(String prefix) {
                String uri = (String) bound.get(prefix);
                // An unbound prefix gets an empty URI rather than null, as NamespaceContext
                // requires.
                return uri != null ? uri : "";
            }

            @Override
            public String getPrefix(String uri) {
                // When several prefixes share a URI, the one returned depends on HashMap iteration
                // order, which is unspecified.
                for (Object key : bound.keySet()) {
                    if (uri.equals(bound.get(key))) {
                        return (String) key;
                    }
                }
                return null;
            }

            @Override
            public Iterator getPrefixes(String uri) {
                ArrayList prefixes = new ArrayList();
                for (Object key : bound.keySet()) {
                    if (uri.equals(bound.get(key))) {
                        prefixes.add(key);
                    }
                }
                return prefixes.iterator();
            }
        });
        try {
            return xpath.evaluate(this.path, root, type);
        } catch (XPathExpressionException e) {
            throw new XPathFailure(e);
        }
    }
}
