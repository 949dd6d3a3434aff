/*
 * Row list whose get returns LineSlots, cast through rowAt.
 */
package com.solteto.writer;

import java.util.ArrayList;

class RowList extends ArrayList {

    public LineSlots rowAt(int index) {
        return (LineSlots) super.get(index);
    }

    @Override
    public Object get(int index) {
        return rowAt(index);
    }
}
