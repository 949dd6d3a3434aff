/*
 * Typed view over ObjectList items: addItem appends spans, and getItem casts them back to
 * SpanEntry.
 */
package com.solteto.writer;

import app.chart.ListUtils;

class SpanList extends ObjectList {
    SpanEntry getItem(int i) {
        return (SpanEntry)items.get(i);
    }
    
    void addItem(SpanEntry span) {
        ListUtils.append(items, span);
    }
}
