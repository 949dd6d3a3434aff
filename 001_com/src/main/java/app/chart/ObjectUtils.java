/*
 * Null-tolerant equality helpers: two nulls or the same reference count as equal before equals is
 * tried.
 */
package app.chart;

public class ObjectUtils {
    public static boolean equalsNullSafe(Object value1, Object value2) {
        return isSameRef(value1, value2) || (value1 != null && value2 != null && value1.equals(value2));
    }

    public static boolean isSameRef(Object left, Object right) {
      return left == right;
    }
}
