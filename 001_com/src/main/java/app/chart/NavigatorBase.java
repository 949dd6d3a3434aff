/*
 * Adapts a node model to the XPath engine's navigator. A subclass implements the abstract
 * questions declared here, and each engine query overridden below forwards to one of them. Element
 * and attribute queries for name, namespace and string value each share one subclass method, so
 * that method must tell the node kinds apart itself. parseXPath depends on compile returning an
 * expression whose getPath gives the engine's XPath object.
 */
package app.chart;

import java.util.Iterator;

import org.jaxen.DefaultNavigator;
import org.jaxen.XPath;

/**
 * Base of the navigators that XPath expressions walk a node tree with. A subclass answers the
 * questions below; the XPath engine's own queries are passed on to them.
 */
public abstract class NavigatorBase extends DefaultNavigator implements Navigator {

    /**
     * Parses an expression into this code's own Expr. parseXPath takes the engine's path from the
     * result, so a syntax error surfaces here as XPathSyntaxException.
     */
    public abstract Expr compile(String expression) throws XPathSyntaxException;

    public abstract String getNamespaceUri(Object node);

    public abstract String getNamespaceValue(Object node);

    public abstract short getNodeKind(Object node);

    public abstract String getLocalName(Object node);

    public abstract String getQualifiedName(Object node);

    public abstract String getFullName(Object node);

    public abstract String getPiData(Object node);

    public abstract String getPiTarget(Object node);

    public abstract String getStringValue(Object node);

    public abstract String getCommentValue(Object node);

    public abstract String getTypeName(Object node);

    public abstract String getFullTypeName(Object node);

    public abstract Object getFunction(String namespaceUri);

    public abstract Object getAttribute(Object node, String qname);

    public abstract Object getDocument(Object node);

    public abstract Iterator getSiblingIterator(Object node);

    @Override
    public XPath parseXPath(String expression) throws XPathSyntaxException {
        return compile(expression).getPath();
    }

    /**
     * The short from getNodeKind is passed on unchanged as the engine's node type.
     */
    @Override
    public short getNodeType(Object node) {
        return getNodeKind(node);
    }

    @Override
    public Object getDocumentNode(Object node) {
        return getDocument(node);
    }

    /**
     * Elements and attributes both take their namespace from getNamespaceUri, so it must handle
     * either kind of node.
     */
    @Override
    public String getElementNamespaceUri(Object node) {
        return getNamespaceUri(node);
    }

    @Override
    public String getAttributeNamespaceUri(Object node) {
        return getNamespaceUri(node);
    }

    /**
     * Element and attribute local names both come from getLocalName. The qualified forms below
     * likewise share getQualifiedName.
     */
    @Override
    public String getElementName(Object node) {
        return getLocalName(node);
    }

    @Override
    public String getAttributeName(Object node) {
        return getLocalName(node);
    }

    @Override
    public String getElementQName(Object node) {
        return getQualifiedName(node);
    }

    @Override
    public String getAttributeQName(Object node) {
        return getQualifiedName(node);
    }

    @Override
    public String getProcessingInstructionTarget(Object node) {
        return getPiTarget(node);
    }

    @Override
    public String getProcessingInstructionData(Object node) {
        return getPiData(node);
    }

    @Override
    public String getCommentStringValue(Object node) {
        return getCommentValue(node);
    }

    /**
     * Element, attribute and text string values all come from getStringValue, so it must handle
     * each of these kinds. Comments and namespaces have methods of their own.
     */
    @Override
    public String getElementStringValue(Object node) {
        return getStringValue(node);
    }

    @Override
    public String getAttributeStringValue(Object node) {
        return getStringValue(node);
    }

    @Override
    public String getTextStringValue(Object node) {
        return getStringValue(node);
    }

    @Override
    public String getNamespaceStringValue(Object node) {
        return getNamespaceValue(node);
    }
}
