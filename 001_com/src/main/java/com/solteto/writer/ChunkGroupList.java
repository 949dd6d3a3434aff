/*
 * Gives typed get, set and add for ChunkGroup entries kept in the inherited items list. get casts,
 * so other stored objects throw.
 */
package com.solteto.writer;

import app.chart.ListUtils;

class ChunkGroupList extends ObjectList {
    ChunkGroupList() {
    }

    ChunkGroup get(int index) {
        return (ChunkGroup) this.items.get(index);
    }

    void set(int index, ChunkGroup group) {
        this.items.set(index, group);
    }

    void add(ChunkGroup group) {
        ListUtils.add(this.items, group);
    }
}
