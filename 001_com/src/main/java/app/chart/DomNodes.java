package app.chart;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

/**
 * Copies of DOM nodes whose cloning DOM leaves to the implementation.
 */
class DomNodes {
    private DomNodes() {
    }

    /**
     * A document gives a new empty document and a document type a new one with the same ids,
     * both from the same implementation. Entities and notations cannot be created through DOM and
     * give null.
     */
    static Node emptyCopy(Node node) {
        Document owner = node.getNodeType() == Node.DOCUMENT_NODE ? (Document) node : node.getOwnerDocument();
        DOMImplementation impl = owner.getImplementation();
        switch (node.getNodeType()) {
        case Node.DOCUMENT_NODE:
            return impl.createDocument(null, null, null);
        case Node.DOCUMENT_TYPE_NODE:
            DocumentType type = (DocumentType) node;
            return impl.createDocumentType(type.getName(), type.getPublicId(), type.getSystemId());
        default:
            return null;
        }
    }
}
