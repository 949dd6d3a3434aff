/*
 * A Field that parses its code as soon as its markers are set and caches the text at position 0 as
 * its result. As an Indexer it maps the switches \f, \h and \p to 1 and any other name to 0.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import java.io.IOException;

class FieldWithSwitches extends Field implements Indexer {

    private static final AttributeIndex switchPatterns = new AttributeIndex("\\f", "\\h", "\\p");
    private String result2;

    @Override
    public int indexOf(String name) {
        switch (switchPatterns.indexOf(name)) {
            case 0:
            case 1:
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    void initNodes(FieldStartMarker paragraphNode, FieldSeparatorMarker fieldNode, FieldEndMarker endNode) throws IOException {
        super.initNodes(paragraphNode, fieldNode, endNode);
        // Parsing here needs the markers, so it must come after super.initNodes has set the range.
        computeResult();
    }

    @Override
    public int indexAt(int index) {
        return 0;
    }

    void computeResult() throws IOException {
        result2 = new FieldParser(this).getTextAt(0);
    }

    String getResult() {
        return result2;
    }
}
