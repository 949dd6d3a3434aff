/*
 * Value list whose text form joins its items with one space between neighbours and none before the
 * first or after the last.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class CssValueList extends ValueList {

    CssValueList(ValueList items) {
        super(items);
    }

    @Override
    void appendTo(StringBuilder out) {
        for (int i = 0; i < size(); i++) {
            if (i != 0) StringBuilderUtil.appendNonNull(out, " ");
            get(i).appendTo(out);
        }
    }

    String toCssString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }

    CssValue first() {
        return get(0);
    }
}
