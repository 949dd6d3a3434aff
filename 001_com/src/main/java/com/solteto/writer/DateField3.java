package com.solteto.writer;

import app.chart.DateTimeUtils;
import app.chart.Formats;

class DateField3 extends Field {
    DateField3() {
    }

    @Override
    FieldResult createRunner() {
        return new ResultWithValue(this, new DateFormatter(DateTimeUtils.getNow()));
    }

    /**
     * Returns the current formatted time instead of any stored field code.
     */
    @Override
    String getCode() {
        return Formats.nowFormatted();
    }
}
