/*
 * Lets an Encoding's keys be used in for-each loops; each iterator call builds a new
 * EntryKeyIterator over source.
 */
package app.chart;

import java.util.Iterator;

class EntryIterable implements Iterable {

    private Encoding source;
    final Encoding owner;


    EntryIterable(Encoding owner, Encoding source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return new EntryKeyIterator(this, source);
    }
}
