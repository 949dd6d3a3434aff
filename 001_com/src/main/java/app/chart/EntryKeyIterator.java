/*
 * Adapts an EntryEnumerator to java.util.Iterator and yields only keys. hasNext advances the
 * enumerator at most once per element and caches the answer in hasCurrent. next clears advanced,
 * so the following hasNext moves on, and repeated hasNext calls never skip an element.
 */
package app.chart;

import java.util.Iterator;
import java.util.NoSuchElementException;

class EntryKeyIterator implements Iterator {

    private EntryEnumerator enumerator;
    private boolean advanced;
    private boolean hasCurrent;
    final EntryIterable owner;


    EntryKeyIterator(EntryIterable owner, Encoding map) {
        this.owner = owner;
        this.enumerator = map.enumerator();
    }

    @Override
    public boolean hasNext() {
        if (!advanced) {
            hasCurrent = enumerator.moveNext();
            advanced = true;
        }
        return hasCurrent;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        advanced = false;
        return enumerator.currentKey();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}
