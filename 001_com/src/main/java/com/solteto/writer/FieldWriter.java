/*
 * Base for shaping passes: each subclass implements apply and edits the context's TextRuns through
 * a MappedText built over them.
 */
package com.solteto.writer;

abstract class FieldWriter {

    protected TextRuns source;
    protected MappedText writer;

    FieldWriter(ReaderContext context) {
        this.source = context.getReader();
        this.writer = new MappedText(this.source);
    }

    abstract void apply();

    protected void writeChar(char value, int position) {
        writeCharRange(value, position, position);
    }

    /**
     * Only the character at position changes; writeChar passes position as lastIndex too.
     */
    protected void writeCharRange(char value, int position, int lastIndex) {
        this.writer.setCharAt(position, value);
        this.writer.shiftOffsets(lastIndex);
    }

}
