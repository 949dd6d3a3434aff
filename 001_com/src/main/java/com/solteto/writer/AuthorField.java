/*
 * Builds a field result from the document's last-saved time, normalized by DateTimeUtils and
 * wrapped in a DateFormatter. Also tells the Indexer contract how to classify switch words.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.DateTimeUtils;

class AuthorField extends Field implements Indexer {

    private static final AttributeIndex SWITCHES = new AttributeIndex("\\h", "\\s", "\\u");

    @Override
    FieldResult createRunner() {
        Document2 context = getFieldContext();
        DateFormatter value = new DateFormatter(DateTimeUtils.normalize(context.getDocumentProperties().getLastSavedTime()));
        return new ResultWithValue(this, value);
    }

    @Override
    public int indexOf(String value) {
        int retVal;
        switch (SWITCHES.indexOf(value)) {
            case 0:
            case 1:
            case 2:
                retVal = 1;
                break;
            default:
                retVal = 0;
                break;
        }
        return retVal;
    }

    @Override
    public int indexAt(int position) {
        return 0;
    }

}
