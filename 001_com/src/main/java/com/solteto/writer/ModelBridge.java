/*
 * Exposes a ContentControl's list-items store as a RecordSource, fetching the store from the
 * control on every call so nothing is cached here. Key lookups, positional reads, writes and
 * clearing all go to that store, while bundle building and value resolution go to ExprUtil with
 * this bridge as the source. The methods after getObject forward to the earlier ones under a
 * second set of names.
 */
package com.solteto.writer;

import java.io.IOException;

class ModelBridge implements RecordSource {
    private ContentControl model;

    ModelBridge(ContentControl c) {
        this.model = c;
    }

    public int getSize() {
        return this.model.getListItemsStore().size();
    }

    public void reset() {
        this.model.getListItemsStore().clear();
    }

    @Override
    public void setRecords(TextStyle coll) {
    }

    @Override
    public TextStyle getRecords() {
        return this.model.getListItemsStore();
    }

    @Override
    public void setValue(int index, Object value) {
        this.model.getListItemsStore().put(index, value);
    }

    @Override
    public ContentBlock getIndex() {
        ContentBlock p = (ContentBlock) app.chart.Casts.cast(this.model.getParentNode(), ContentBlock.class);
        return p;
    }

    @Override
    public DocumentBase getHeader() {
        return this.model.getDocument();
    }

    @Override
    public TextStyle readRecord(int index) throws IOException {
        // ExprUtil receives this bridge, so it reads the store through the methods here.
        TextStyle b = ExprUtil.createBundle(this, index);
        return b;
    }

    @Override
    public void getInfo(int index, int[] ints, Object[] objects) {
        // index is a position in the store, not a key as in getProperty; only slot 0 of each array
        // is filled, so both arrays need at least one element.
        ints[0] = this.model.getListItemsStore().keyAt(index);
        objects[0] = this.model.getListItemsStore().valueAt(index);
    }

    public Object getProperty(int index) {
        return this.model.getListItemsStore().get(index);
    }

    @Override
    public Object getObject(int index) throws IOException {
        return ExprUtil.resolveValue(this, index);
    }

    // DocumentContext3

    @Override
    public Object getValue(int key) {
        return getProperty(key);
    }

    @Override
    public Object loadValue(int key) throws IOException {
        return getObject(key);
    }

    @Override
    public int getPropertyCount() {
        return getSize();
    }

    @Override
    public void readProperty(int index, int[] keys, Object[] values) {
        getInfo(index, keys, values);
    }

    @Override
    public void clearAll() {
        reset();
    }
}
