/*
 * Orders StorageDirectory names by length first, so "B" sorts before "AA"; equal lengths compare
 * the upper-cased forms ordinally.
 */
package app.chart;

import java.util.Comparator;

/*
Compares storage entry names by length, then case-insensitively.
 */
class StorageNameComparator implements Comparator {
    @Override
    public int compare(Object value1, Object value2) {
        // Non-String keys throw ClassCastException.
        String name1 = (String) value1;
        String name2 = (String) value2;

        int result;
        result = IntCompare.compare(name1.length(), name2.length());
        if (result == 0) {
            result = StringUtils.compareOrdinal(name1.toUpperCase(), name2.toUpperCase());
        }
        return result;
    }
}
