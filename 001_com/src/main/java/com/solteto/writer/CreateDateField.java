/*
 * A field whose result is the document's creation time, normalized and formatted.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeUtils;

class CreateDateField extends Field implements Indexer {
    private static final AttributeIndex symbolTable = new AttributeIndex("\\h", "\\s", "\\u");

    CreateDateField() {
    }

    /**
     * The result formats the document properties creation time after normalizing it.
     */
    @Override
    FieldResult createRunner() {
        return new ResultWithValue(this, new DateFormatter(DateTimeUtils.normalize(getFieldContext().getDocumentProperties().getCreatedTime())));
    }

    @Override
    public int indexOf(String token) {
        switch (symbolTable.indexOf(token)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public int indexAt(int args) {
        return 0;
    }
}
