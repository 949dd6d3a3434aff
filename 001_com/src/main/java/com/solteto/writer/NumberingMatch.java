package com.solteto.writer;

/** A list label found at the start of a text: its numbers, one per level, and the label text. */
class NumberingMatch {
    private final String[] numbers;
    private final String text;

    NumberingMatch(String[] numbers, String text) {
        this.numbers = numbers;
        this.text = text;
    }
}
