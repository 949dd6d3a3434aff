/*
 * Keeps each appended character or string as its own list entry, so getFieldStrings returns one
 * piece per literal or placeholder result. length and truncate throw
 * UnsupportedOperationException, so this sink only works with writeFieldText when trim is false,
 * which is how getFieldStringsWithOffset calls it.
 */
package com.solteto.writer;

import java.util.ArrayList;

class StringListSink implements NumberTextSink {
    final FieldTextExtractor extractor;
    private ArrayList items;

    StringListSink(FieldTextExtractor fieldTextExtractor) {
        this.extractor = fieldTextExtractor;
        this.items = new ArrayList();
    }

    @Override
    public void appendChar(char c) {
        app.chart.ListUtils.addItem(this.items, Character.toString(c));
    }

    @Override
    public void truncate(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void appendString(String str) {
        app.chart.ListUtils.addItem(this.items, str);
    }

    String[] toArray() {
        return (String[]) app.chart.ListUtils.toTypedArray(this.items, String.class);
    }

    @Override
    public int length() {
        throw new UnsupportedOperationException();
    }
}
