/*
 * Collects number text into one StringBuilder, so getFieldTextAll gets a single string; truncate
 * sets the builder length, which writeFieldText uses when trim is set to cut the literals after
 * the last placeholder result.
 */
package com.solteto.writer;

class StringBuilderSink implements NumberTextSink {
    final FieldTextExtractor extractor;
    private StringBuilder builder;

    StringBuilderSink(FieldTextExtractor fieldTextExtractor) {
        this.extractor = fieldTextExtractor;
        this.builder = new StringBuilder();
    }

    @Override
    public void appendChar(char c) {
        this.builder.append(c);
    }

    @Override
    public void truncate(int i) {
        // A length larger than the current one pads with null characters, as
        // StringBuilder.setLength does.
        this.builder.setLength(i);
    }

    @Override
    public void appendString(String str) {
        app.chart.StringBuilderUtil.appendNonNull(this.builder, str);
    }

    @Override
    public int length() {
        return this.builder.length();
    }

    @Override
    public String toString() {
        return this.builder.toString();
    }
}
