package app.chart;

import java.util.Iterator;

/** Iterates over the values of the collection. */
class IntObjectMapValueIterator implements Iterator {
    final IntObjectMapValues owner;
    private IntObjectMapEnumerator enumerator;

    /**
     * @param owner {@code IntObjectMapValues}.
     * @param map   {@code IntObjectMap}.
     */
    IntObjectMapValueIterator(IntObjectMapValues owner, IntObjectMap map) {
        this.owner = owner;
        this.enumerator = map.enumerator();
    }

    /**
     * hasNext advances the enumerator, so call it exactly once before each next. next only reads
     * the current value.
     */
    @Override
    public boolean hasNext() {
        return this.enumerator.moveNext();
    }

    @Override
    public Object next() {
        return this.enumerator.currentValue();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
