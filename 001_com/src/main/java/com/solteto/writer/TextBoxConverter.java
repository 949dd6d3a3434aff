package com.solteto.writer;

import java.io.IOException;

/**
 * Converts an ODF text-box element into the content of a shape.
 */
class TextBoxConverter {

    /**
     * Returns NaN when min-height is absent; if it repeats, the last value wins. The other listed
     * attributes are reported with code 256.
     */
    private static double parseMinHeight(OdtDocumentReader reader) {
        AttributeCursor attrs = reader.getXmlReader();
        double minHeight = Double.NaN;

        while (attrs.advance()) {
            if ("min-height".equals(attrs.getElementName())) {
                minHeight = OdfValueConverter.toPt(attrs.getAttributeValue());
            } else if (isTextBoxAttribute(attrs.getElementName())) {
                reader.reportUnsupportedElement(256, false, "text-box");
            }
        }

        return minHeight;
    }

    /**
     * @param reader    active document reader
     * @param parent    ODF parent node
     * @param shapeNode the shape to attach the text box content to
     * @return the minimum height in points, or NaN if not specified
     */
    static double convertTextBox(OdtDocumentReader reader, ParentElement parent, Shape shapeNode) throws IOException {
        reader.setStyleName((String) null);

        if (reader.isInHeader()) {
            // In header content, shape properties 129 to 132 that are unset become 0; values
            // already set are kept.
            for (int i = 129; i <= 132; i++) {
                if (shapeNode.getPropertiesRef().getRawValue(i) == null) {
                    shapeNode.getPropertiesRef().setValue(i, Integer.valueOf(0));
                }
            }
        }

        double minHeight = parseMinHeight(reader);
        // The content is converted before the shape is appended to parent.
        convertTextBoxContent(reader, shapeNode);
        reader.appendContent(parent, shapeNode);
        return minHeight;
    }

    private static void convertTextBoxContent(OdtDocumentReader reader, Shape shapeNode) throws IOException {
        IndexContentConverter.convertIndexBody(reader, "text-box", shapeNode);
    }

    private static boolean isTextBoxAttribute(String name) {
        return "chain-next-name".equals(name)
                || "corner-radius".equals(name)
                || "max-height".equals(name)
                || "max-width".equals(name)
                || "min-width".equals(name)
                || "id".equals(name);
    }
}
