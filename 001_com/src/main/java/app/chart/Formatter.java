package app.chart;

/**
 * Formats a number with a number format pattern; without a pattern it takes the plain form of
 * the current locale.
 */
class Formatter {
    static String format(Object value, String pattern) {
        double number = ((Number) value).doubleValue();
        return pattern == null || pattern.length() == 0
                ? Formats.formatDouble(number)
                : Formats.formatDoubleWithPattern(number, pattern, false);
    }
}
