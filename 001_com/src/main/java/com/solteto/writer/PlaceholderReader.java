/*
 * Builds a FieldCode of the given type from the reader's current element. It records the element's
 * name and namespace, then keeps the WordML placeholder value as the placeholder and every other
 * name/value pair as an XmlAttribute property.
 */
package com.solteto.writer;

class PlaceholderReader {
    static FieldCode readPlaceholder(AbstractDocumentConverter converter, int type) {
        WordmlElementReader reader = converter.getReader();
        FieldCode field = new FieldCode(converter.getDocument(), type);
        field.setElement(reader.getElementName());
        field.setUri(reader.getNamespaceUri());

        while (reader.advance()) {
            // Both the local name and the WordML 2003 namespace must match; a placeholder in any
            // other namespace is kept as an ordinary property.
            if (("placeholder".equals(reader.getElementName())) &&
                    ("http://schemas.microsoft.com/office/word/2003/wordml".equals(
                        reader.getNamespaceUri()))) {
                field.setPlaceholder(reader.getAttributeValue());
            } else {
                XmlAttribute attribute = new XmlAttribute(reader.getElementName(),
                        reader.getNamespaceUri(), reader.getAttributeValue());
                field.getProperties().add(attribute);
            }
        }

        return field;
    }
}
