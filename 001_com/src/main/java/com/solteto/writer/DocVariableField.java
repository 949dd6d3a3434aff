/*
 * Resolves a document-variable field: the first text of its result names the variable, and its
 * value is read from the page background.
 */
package com.solteto.writer;

import app.chart.Strings;
import java.io.IOException;

class DocVariableField extends Field {
    @Override
    FieldResult createRunner() throws IOException {
        FieldResult runner;
        String variableName = getFieldResult().getTextAt(0);
        // An empty name gives an error result, but a name with no stored value just shows empty
        // text.
        if (!Strings.isNotEmpty(variableName)) {
            runner = new ErrorResult(this, "Error! Document Variable not defined.");
        } else {
            String value = getFieldContext().getPageBackground().getValue(variableName);
            if (value == null) {
                value = "";
            }
            runner = new ResultWithValue(this, value);
        }
        return runner;
    }
}
