/*
 * Formatting page built with argument 13 whose records are SmallIntWriter instances.
 */
package com.solteto.writer;

class RecordPool extends FormattingPage {
    RecordPool() {
        super(13);
    }

    @Override
    protected Object createRecord(int value) {
        return new SmallIntWriter(value);
    }
}
