package app.chart;

import java.util.Iterator;

/** Provides a handler to iterate over the values of the collection. */
class IntObjectMapValues implements Iterable {
    final IntObjectMap map;

    private IntObjectMap source;

    /**
     * @param map    {@code IntObjectMap}.
     * @param source {@code IntObjectMap}.
     */
    IntObjectMapValues(IntObjectMap map, IntObjectMap source) {
        this.map = map;
        this.source = source;
    }

    /**
     * Each call starts a fresh enumeration that records the map's modification count at this
     * moment.
     */
    @Override
    public Iterator iterator() {
        return new IntObjectMapValueIterator(this, this.source);
    }
}
