package app.chart;

/** Orders two texts for field conditions: below zero, zero or above zero. */
public final class StringComparison {
    private StringComparison() {
    }

    /** Ordinal order of the characters, ties broken by length; -1, 0 or 1. */
    public static double compare(String a, String b) {
        return Integer.signum(a.compareTo(b));
    }
}
