/*
 * Field value node that passes document, display text, type, field, name, value and tag to
 * FieldValueBase.
 */
package com.solteto.writer;

public class FieldNode extends FieldValueBase {

    private String value;

    FieldNode(final Document2 document, final String display, final int type, final Field field, final String name, final String value, final Object tag) {
        super(document, display, type, field, name, value, tag);
    }
    
    public String getValue() {
        return this.value;
    }

}
