/*
 * Template for refreshing a field. update first creates a DataWriter when nested updating is on,
 * then prepares the field (separator, formatting 1) and runs the subclass's applyUpdate. Finally
 * it writes the field's range 1 through that DataWriter.
 */
package com.solteto.writer;

import java.io.IOException;

abstract class FieldUpdater {

    private Field field;
    private boolean updateNested;

    protected FieldUpdater(Field field) {
        this(field, true);
    }

    protected FieldUpdater(Field field, boolean updateNested) {
        this.field = field;
        this.updateNested = updateNested;
    }

    void update() throws IOException {
        DataWriter dataWriter = updateNested ? getField().getFormatter().createFormatter().create() : null;
        field.insertSeparator(true);
        field.formatField(1);
        applyUpdate();
        if (dataWriter != null) {
            dataWriter.write(field.getRange(1));
        }
    }

    protected abstract void applyUpdate() throws IOException;

    protected Field getField() {
        return field;
    }

}
