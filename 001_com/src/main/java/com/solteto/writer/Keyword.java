/*
 * Pairs a control-word name with the integer code that handlers switch on.
 */
package com.solteto.writer;

class Keyword {
    private String name;
    private int value;

    Keyword(String name, int value) {
        this.name = name;
        this.value = value;
    }

    String getName() {
        return name;
    }

    int getValue() {
        return value;
    }
}
