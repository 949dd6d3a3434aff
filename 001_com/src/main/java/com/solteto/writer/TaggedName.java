/*
 * Pairs a name with an integer tag, and isOdd checks its parity, so negative odd tags such as -3
 * also count as odd.
 */
package com.solteto.writer;

class TaggedName {
    private int number;

    private String name;

    TaggedName(String name, int number) {
        this.number = number;
        this.name = name;
    }

    String getName() {
        return name;
    }

    boolean isOdd() {
        return number % 2 != 0;
    }

    int getTag() {
        return number;
    }
}
