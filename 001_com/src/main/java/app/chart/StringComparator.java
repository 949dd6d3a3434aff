/*
 * Comparator that casts both arguments to String and orders them with StringUtils.compareOrdinal,
 * so a non-String argument throws ClassCastException.
 */
package app.chart;

import java.util.Comparator;

public class StringComparator implements Comparator {
    public static Comparator instance = new StringComparator();

    @Override
    public int compare(Object obj, Object obj2) {
        return StringUtils.compareOrdinal((String) obj, (String) obj2);
    }

    private StringComparator() {
    }
}
