package com.solteto.writer;

import app.chart.StringBuilderUtil;

/**
 * Represents the comma.
 *
 */
class CommaSeparator extends CssValue {

    /**
     * Initializes a new instance of the CommaSeparator class.
     */
    CommaSeparator() {
        // Type 7 with the text ",". appendTo writes the same single character.
        super(7, ",");
    }

    /**
     * Writes the item to the specified string builder.
     *
     * @param sb The StringBuilder.
     */
    @Override
    void appendTo(StringBuilder sb) {
        StringBuilderUtil.appendNonNull(sb, ",");
    }
    
}
