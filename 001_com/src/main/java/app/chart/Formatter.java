package app.chart;

/**
 * Formats a number with a standard integer form (D, x, X) or a number format pattern; without a
 * pattern it takes the plain form of the current locale.
 */
class Formatter {
    static String format(Object value, String pattern) {
        // The standard integer forms: D (decimal) or x/X (hex) with a minimum digit count, as in
        // "{0:D5}" (42 gives "00042") and "{0:x2}" (a byte gives two hex digits, unsigned).
        if (pattern != null && pattern.matches("[DdXx][0-9]*") && !(value instanceof Double || value instanceof Float)) {
            long n = ((Number) value).longValue();
            boolean hex = pattern.charAt(0) == 'x' || pattern.charAt(0) == 'X';
            if (hex && n < 0) {
                n &= value instanceof Byte ? 0xFFL : value instanceof Short ? 0xFFFFL : value instanceof Integer ? 0xFFFFFFFFL : -1L;
            }
            String digits = hex ? Long.toHexString(n) : Long.toString(Math.abs(n));
            StringBuilder text = new StringBuilder(!hex && n < 0 ? "-" : "");
            for (int i = digits.length(); i < (pattern.length() > 1 ? Integer.parseInt(pattern.substring(1)) : 0); i++) {
                text.append('0');
            }
            text.append(digits);
            return pattern.charAt(0) == 'X' ? text.toString().toUpperCase() : text.toString();
        }
        double number = ((Number) value).doubleValue();
        return pattern == null || pattern.length() == 0
                ? Formats.formatDouble(number)
                : Formats.formatDoubleWithPattern(number, pattern, false);
    }
}
