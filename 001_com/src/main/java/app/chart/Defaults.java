/*
 * Resolves optional values where Integer.MIN_VALUE or null marks a missing one: a present value
 * wins, otherwise the fallback is used, and a missing fallback raises IllegalStateException. E.g.
 * intOrDefault(MIN_VALUE, 5) is 5, while intOrDefault(MIN_VALUE, MIN_VALUE) throws.
 */
package app.chart;

class Defaults {

    private static int requireInt(int value) {
        if (value == Integer.MIN_VALUE) {
            throw missingKeyException();
        } else {
            return value;
        }
    }

    static int intOrDefault(int value, int fallback) {
        return value == Integer.MIN_VALUE ? requireInt(fallback) : value;
    }

    private static IllegalStateException missingKeyException() {
        return new IllegalStateException("A value for the specified key is missing and the default value is not provided.");
    }

    private static Object requireNonNull(Object value) {
        if (value == null) {
            throw missingKeyException();
        } else {
            return value;
        }
    }

    static Object objectOrDefault(Object value, Object fallback) {
        return value == null ? requireNonNull(fallback) : value;
    }

    static String stringOrDefault(String value, String fallback) {
        return value == null ? (String) requireNonNull(fallback) : value;
    }
}
