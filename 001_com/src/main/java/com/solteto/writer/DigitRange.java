package com.solteto.writer;

/**
 * A range of heading levels, as in the "1-3" argument of a contents switch. A new range holds all
 * levels 1 to 9; a reset one holds none.
 */
class DigitRange {
    private int low = 1;
    private int high = 9;

    static boolean isValidDigit(int level) {
        return level >= 1 && level <= 9;
    }

    boolean contains(int level) {
        return level >= low && level <= high;
    }

    void reset() {
        low = 0;
        high = -1;
    }

    /**
     * Reads "n" or "n-m", quotes and spaces aside. Returns false, leaving the range unchanged, when
     * the text is not one or two levels 1 to 9 in rising order.
     */
    boolean parseRange(String text) {
        String t = text.replace("\"", "").trim();
        int dash = t.indexOf('-');
        int from;
        int to;
        try {
            from = Integer.parseInt((dash < 0 ? t : t.substring(0, dash)).trim());
            to = dash < 0 ? from : Integer.parseInt(t.substring(dash + 1).trim());
        } catch (NumberFormatException ex) {
            return false;
        }
        if (!isValidDigit(from) || !isValidDigit(to) || from > to) {
            return false;
        }
        low = from;
        high = to;
        return true;
    }
}
