/*
 * Typed view over the inherited items list that adds and returns PositionRef entries.
 */
package com.solteto.writer;

import app.chart.ListUtils;

class PositionRefList extends ObjectList {

    PositionRef getItem(int index) {
        return (PositionRef) items.get(index);
    }

    void addItem(PositionRef item) {
        ListUtils.add(items, item);
    }
}
