package com.solteto.writer;

import java.io.IOException;

class ReferenceField extends Field {
    @Override
    FieldResult createRunner() throws IOException {
        DocumentProperties docProps = getFieldContext().getDocumentProperties();
        // Without a target argument, the title already held in the document properties
        // supplies the value.
        if (getReferenceTarget() != null) {
            docProps.setTitle(getReferenceTarget());
        }
        return new ResultWithValue(this, docProps.getTitle());
    }

    String getReferenceTarget() throws IOException {
        return getFieldResult().getTextAt(0);
    }
}
