/*
 * Holds a raw string and interprets it again on each call, as a date for pattern formatting or as
 * a number for doubles and numeric strings.
 */
package com.solteto.writer;

class StringPropertyValue extends Value {
    private String name;

    StringPropertyValue(String name) {
        this.name = name;
    }

    @Override // com.solteto.writer.Value
    String getStringAt(String s, int flags) {
        // A parse that yields DateTimeValue.EMPTY counts as not a date, so the result is null.
        app.chart.DateTimeValue d = app.chart.Formats.parseDateDefault(this.name);
        return !app.chart.DateTimeValue.areEqual(d, app.chart.DateTimeValue.EMPTY) ? DatePatternFormatter.formatPattern(s, d, flags) : null;
    }

    @Override // com.solteto.writer.Value
    boolean fillDoubles(double[] a) {
        boolean z = false;
        NumericValue x = NumericValue.parse(this.name);
        if (x != null) {
            a[0] = x.getDoubleValue();
            z = true;
        } else {
            a[0] = 0.0d;
        }
        return z;
    }

    @Override // com.solteto.writer.Value
    String getStringValue() {
        return this.name;
    }

    @Override // com.solteto.writer.Value
    String getStringOrNull(String s) {
        String result;
        NumericValue x = NumericValue.parse(this.name);
        if (x != null) {
            result = x.getStringOrNull(s);
        } else {
            result = null;
        }
        return result;
    }

    @Override // com.solteto.writer.Value
    int getKind() {
        return 6;
    }
}
