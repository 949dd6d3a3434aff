package com.solteto.writer;

/**
 * A kind of list label typed as text ("1.", "a)", a bullet): how a label is recognized at the
 * start of a paragraph and how the next labels are formed.
 */
abstract class NumberingStyle {
    private final boolean bullet;
    private final boolean multiLevel;
    private final int numberFormat;

    NumberingStyle(boolean bullet, boolean multiLevel, int numberFormat) {
        this.bullet = bullet;
        this.multiLevel = multiLevel;
        this.numberFormat = numberFormat;
    }

    /** The label text for the given level or number. */
    abstract String formatNumber(int value);

    abstract boolean isValidLabel(String text);

    /** The label that follows text. */
    abstract String formatLabel(String text);

    /** The label at the start of text, or null when text does not start with one. */
    abstract NumberingMatch parseLabel(String text);
}
