/*
 * Extends SortedParallelMap so callers can ask containsKey, which answers through the inherited
 * hasKey lookup.
 */
package app.chart;

import java.util.Comparator;

/**
 * A SortedParallelMap that also answers containsKey.
 */
public class ImportContext extends SortedParallelMap {
    public ImportContext() {
    }

    public ImportContext(Comparator comparator) {
        super(comparator);
    }

    public boolean containsKey(Object key) {
        return this.hasKey(key);
    }
}
