/*
 * Formatting page whose records each write their index as a single byte.
 */
package com.solteto.writer;

class IntKeyPool extends FormattingPage {
    IntKeyPool() {
        super(1);
    }

    @Override
    protected Object createRecord(int index) {
        return new IndexByteWriter(this, index);
    }
}
