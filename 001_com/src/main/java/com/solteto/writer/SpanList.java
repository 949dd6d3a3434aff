package com.solteto.writer;

import app.chart.ListUtils2;

/**
 * getItem casts each element, so the list must hold only SpanEntry objects.
 */
class SpanList extends ObjectList {
    SpanEntry getItem(int i) {
        return (SpanEntry)items.get(i);
    }
    
    void addItem(SpanEntry span) {
        ListUtils2.append(items, span);
    }
}
