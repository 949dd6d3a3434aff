/*
 * Static numeric helpers for charts: tolerance comparisons, clamping, rounding and truncation,
 * angle conversion, a primality test, a next-prime lookup and a matrix-vector product. nextPrime
 * consults the ascending PRIMES table before falling back to isPrime.
 */
package app.chart;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.sqrt;

public class MathUtil {
    public static boolean approximatelyEquals(double v1, double v2) {
        return
                withinTolerance(v1, v2, 1e-10);
    }

    public static double clamp(double value, double min, double max) {
        // When min exceeds max, the result is always max; for example, clamp(5, 10, 3) gives 3.
        return (min(max(value, min), max));
    }

    public static float clamp(float value, float min, float max) {
        return (min(max(value, min), max));
    }

    public static boolean isPrime(int value) {
        // Odd values above 1 are trial-divided by odd numbers up to their square root, so 9 fails
        // at divisor 3. Every even value fails except 2.
        if (((value & 1) != 0) && (value > 1)) {
            int top = (int) sqrt(value);
            for (int divisor = 3; divisor <= top; divisor += 2) {
                if ((value % divisor) == 0) {
                    return (false);
                }
            }
            return (true);
        }
        return (value == 2);
    }

    // Ascending primes checked first by nextPrime.
    private static int[] PRIMES = {
            3, 7, 11, 17, 23, 29, 37, 47, 59, 71, 89, 107, 131, 163, 197, 239, 293, 353, 431, 521,
            631, 761, 919, 1103, 1327, 1597, 1931, 2333, 2801, 3371, 4049, 4861, 5839, 7013, 8419,
            10103, 12143, 14591, 17519, 21023, 25229, 30293, 36353, 43627, 52361, 62851, 75431,
            90523, 108631, 130363, 156437, 187751, 225307, 270371, 324449, 389357, 467237, 560689,
            672827, 807403, 968897, 1162687, 1395263, 1674319, 2009191, 2411033, 2893249, 3471899,
            4166287, 4999559, 5999471, 7199369
    };

    /**
     * Returns the first table entry at or above n, which can skip smaller primes: 4 gives 7 and 12
     * gives 17.
     */
    public static int nextPrime(int n) {
        Strings.checkMin(n, "min");
        for (int prime : PRIMES) {
            if (prime >= n) {
                return (prime);
            }
        }

        // Past the table, search the odd numbers from n upwards for a prime.
        for (int i = n | 1; i < Integer.MAX_VALUE; i += 2) {
            if (isPrime(i)) {
                return (i);
            }
        }
        // Reached only when no odd candidate below Integer.MAX_VALUE is prime.
        return (n);
    }

    /**
     * m is read row-major with rows of vec.length entries, and the result has vec.length entries,
     * so m must be square. For m={a,b,c,d} and vec={x,y}, the result is {ax+by, cx+dy}.
     */
    public static double[] multiplyMatrix(double[] m, double[] vec) {
        int count = vec.length;
        double[] res = new double[count];
        int off = 0;
        for (double val : m) {
            res[off / count] += val * vec[off % count];
            off++;
        }
        return (res);
    }

    public static double toDegrees(double radians) {
        return (radians * (180 / Math.PI));
    }

    public static double toRadians(double degrees) {
        return (degrees * (Math.PI / 180));
    }

    /**
     * The comparison is strict, and the sign of tolerance is ignored.
     */
    public static boolean withinTolerance(double v1, double v2, double tolerance) {
        return
                abs(v1 - v2) <
                        abs(tolerance);
    }

    public static int roundToInt(double val) {
        // The long is narrowed by an int cast, which keeps only its low 32 bits.
        return (int) NumberUtils.roundToLong(val);
    }

    public static int truncateToInt(double val) {
        // Java truncates toward zero and saturates at the int limits; NaN becomes 0.
        return ((int) val);
    }

    public static boolean isZero(double value) {
        // Double.MIN_VALUE is the smallest positive double, so only 0.0 and -0.0 pass.
        return abs(value) < Double.MIN_VALUE;
    }

    public static boolean isMostNegative(double value) {
        return approximatelyEquals(value, -Double.MAX_VALUE);
    }
}
