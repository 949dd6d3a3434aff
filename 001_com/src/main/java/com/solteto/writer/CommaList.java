/*
 * Holds CSS values that are written out separated by a comma and a space, as a font-family list
 * is. A lone value is wrapped in a one-item list.
 */
package com.solteto.writer;

import app.chart.StringBuilderUtil;

class CommaList extends CssValueList {
    CommaList(CssValue value) {
        super(new ValueList(value));
    }

    CommaList(ValueList list) {
        super(list);
    }

    @Override
    void appendTo(StringBuilder sb) {
        for (int i = 0; i < this.size(); ++i) {
            if (i != 0) {
                StringBuilderUtil.appendNonNull(sb, ", ");
            }

            this.get(i).appendTo(sb);
        }

    }
}
