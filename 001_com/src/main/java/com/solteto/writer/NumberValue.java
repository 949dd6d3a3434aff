/*
 * A token of kind 3 that keeps a parsed double next to its source text.
 */
package com.solteto.writer;

class NumberValue extends Token {
    private double value;

    NumberValue(String str, double value) {
        super(str, 3);
        this.value = value;
    }

    double getValue3() {
        return this.value;
    }
}
