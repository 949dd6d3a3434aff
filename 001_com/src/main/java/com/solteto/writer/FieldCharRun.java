/*
 * Base class for the one-character runs that mark a field's start, separator and end. Each run
 * carries a field-type index, a locked flag and a dirty flag. createField parses the enclosing
 * range from any of these markers and builds the Field through VisitorFactory.
 */
package com.solteto.writer;

import java.io.IOException;

public abstract class FieldCharRun extends CharRun {

    private boolean locked;
    private boolean dirty;
    /**
     * Field.getFieldType reads this through getIndex3 on the start marker.
     */
    private int index;

    FieldCharRun(final DocumentBase parent, final char text, final TextStyle properties, final int index) {
        super(parent, text, properties);
        this.index = index;
    }

    void setIndex(final int index) {
        this.index = index;
    }

    public void setLocked(final boolean flag) {
        this.locked = flag;
    }

    public Field createField() throws IOException {
        final DocumentRange range = DocumentRange.parse(this);
        return VisitorFactory.runVisitor(range.getParagraphNode(), range.getFieldNode(), range.getEndNode());
    }

    void setDirty(final boolean flag) {
        this.dirty = flag;
    }

    public int getIndex3() {
        return this.index;
    }

    public boolean isLocked() {
        return this.locked;
    }

    boolean isDirty() {
        return this.dirty;
    }

}
