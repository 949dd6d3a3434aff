package com.solteto.writer;

import java.io.IOException;

class HyperlinkField extends Field {

    @Override
    FieldResult createRunner() throws IOException {
        DocumentProperties context2 = getFieldContext().getDocumentProperties();
        String target = getTarget();
        // With no target argument, the properties keep their current subject, and that text becomes
        // the result.
        if (target != null) {
            context2.setSubject(target);
        }
        return new ResultWithValue(this, context2.getSubject());
    }

    String getTarget() throws IOException {
        return getFieldResult().getTextAt(0);
    }

}
