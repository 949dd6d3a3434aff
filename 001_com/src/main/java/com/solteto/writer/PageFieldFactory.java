/*
 * Builds the five nodes of a field in order: start marker, code text, separator, placeholder
 * result text and end marker. Each node gets its own copy of the style.
 */
package com.solteto.writer;

import java.io.IOException;

class PageFieldFactory {
    static AbstractNode[] createDefaultFields(DocumentBase document, TextStyle style) throws IOException {
        // Fixes the field type and the PAGE code passed to createFields.
        return createFields(document, style, 33, "PAGE");
    }

    static AbstractNode[] createFields(DocumentBase document, TextStyle style, int fieldType, String code) throws IOException {
        return new AbstractNode[]{
                new FieldStartMarker(document, (TextStyle) style.copy(), fieldType),
                new TextNode(document, code, (TextStyle) style.copy()),
                new FieldSeparatorMarker(document, (TextStyle) style.copy(), fieldType, null),
                new TextNode(document, "XXX", (TextStyle) style.copy()),
                new FieldEndMarker(document, (TextStyle) style.copy(), fieldType, true)
        };
    }
}
