/*
 * Holds one list level's start number and flags together with the ListLevelFormat it owns. The
 * properties are set once, either by the two-argument constructor or by attachProperties, which
 * rejects a second assignment. copy clones the fields and then replaces properties with the result
 * of copyLevel, so properties must be set before copying.
 */
package com.solteto.writer;

import java.io.IOException;

class ListLevel implements Cloneable {
    int start = 1;
    int offset;
    int alignment;
    boolean legalNumbering;
    boolean overridden;
    private ListLevelFormat properties;

    ListLevel() {
    }

    ListLevel(DocumentBase doc, int alignment) {
        this.properties = new ListLevelFormat(doc, alignment);
    }

    void attachProperties(ListLevelFormat props) {
        if (this.properties != null)
            throw new IllegalStateException("ListLevel object already assigned.");
        this.properties = props;
    }

    // Legal numbering on an overridden level takes its start value from the level properties.
    int getStartValue() {
        // For example, with legalNumbering and overridden both true, the start field is ignored
        // and getStartValueNumber supplies the value.
        return legalNumbering && overridden
                ? properties.getStartValueNumber()
                : start;
    }

    ListLevelFormat getProperties() {
        return properties;
    }

    ListLevel copy() throws IOException {
        ListLevel result = (ListLevel) cloneSelf();
        result.properties = properties.copyLevel((DocumentBase) null);
        return result;
    }

    /**
     * ListLevel implements Cloneable, so for this class the exception branch cannot occur.
     */
    protected Object cloneSelf() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
