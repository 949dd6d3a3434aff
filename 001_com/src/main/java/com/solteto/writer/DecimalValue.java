package com.solteto.writer;

/**
 * A numeric token that keeps its parsed value.
 */
class DecimalValue extends Token {
    private double value;

    DecimalValue(String text, double value) {
        // Kind 2 matches the kind this token's matcher registers in DecimalParser.
        super(text, 2);
        this.value = value;
    }

    double getValue4() {
        return this.value;
    }
}
