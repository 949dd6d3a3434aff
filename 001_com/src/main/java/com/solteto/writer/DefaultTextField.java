/*
 * A field whose result formats the current date and time with DateFormatter, and whose code is the
 * locale's time pattern.
 */
package com.solteto.writer;

import app.chart.DateTimeUtils;
import app.chart.Formats;

class DefaultTextField extends Field {
    @Override
    FieldResult createRunner() {
        return new ResultWithValue(this, new DateFormatter(DateTimeUtils.getNow()));
    }

    @Override
    String getCode() {
        return Formats.localeTimePattern();
    }
}
