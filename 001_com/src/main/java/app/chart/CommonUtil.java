package app.chart;

final class CommonUtil {
    private CommonUtil() {
    }

    /** value / divisor rounded up, for positive divisors and values from 0. */
    static int ceilDiv(int value, int divisor) {
        return (value + divisor - 1) / divisor;
    }

    static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
