/*
 * Builds a RecordHandlerL result from the field's first text argument as the name and its second
 * operand as the table.
 */
package com.solteto.writer;

import java.io.IOException;

class ListField extends Field {

    private TextOperand getTable() throws IOException {
        return getFieldResult().getOperandAt(1);
    }

    @Override
    FieldResult createRunner() throws IOException {
        return new RecordHandlerL(this, getName(), getTable());
    }

    String getName() throws IOException {
        return getFieldResult().getTextAt(0);
    }
}
