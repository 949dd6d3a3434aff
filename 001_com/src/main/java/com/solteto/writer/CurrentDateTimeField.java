/*
 * A field whose runner formats the current moment, captured when createRunner is called, and whose
 * code text is Formats.nowFormatted().
 */
package com.solteto.writer;

import app.chart.DateTimeUtils;
import app.chart.Formats;

class CurrentDateTimeField extends Field {
    CurrentDateTimeField() {
    }

    @Override
    FieldResult createRunner() {
        return new ResultWithValue(this, new DateFormatter(DateTimeUtils.getNow()));
    }

    @Override
    String getCode() {
        return Formats.nowFormatted();
    }
}
