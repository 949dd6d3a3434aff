package app.chart;

import java.util.Iterator;

/**
 * Adapts EntryEnumerator to Iterator; next returns the key at the current position.
 */
class EntryIterator2 implements Iterator {

    private EntryEnumerator enumerator;
    final EntryIterable owner;


    EntryIterator2(EntryIterable owner, Encoding map) {
        this.owner = owner;
        this.enumerator = map.enumerator();
    }

    @Override
    public boolean hasNext() {
        return enumerator.moveNext();
    }

    @Override
    public Object next() {
        return enumerator.currentKey();
    }

    @Override
    public void remove() {
        // Entries cannot be removed through this iterator.
        throw new UnsupportedOperationException();
    }

}
