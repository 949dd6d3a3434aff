/*
 * Narrows a cursor over field switches to star switches and yields each one's argument display
 * text.
 */
package com.solteto.writer;

import app.chart.IteratorCursor;
import java.util.Iterator;

class FieldValueIterator implements Iterator {
    private IteratorCursor tokens;
    final FieldSwitches outer;

    public FieldValueIterator(FieldSwitches outer, Iterator iterator) {
        this.outer = outer;
        this.tokens = new IteratorCursor(iterator);
    }

    @Override
    public boolean hasNext() {
        boolean found;
        while (true) {
            // hasNext advances the cursor past non-star switches, and next reads the current item
            // without advancing, so hasNext must come before every next; calling hasNext twice
            // skips a switch.
            if (tokens.advance()) {
                if (!FieldSwitches.isStarSwitch((FieldSwitch) tokens.current())) {
                    continue;
                }

                found = true;
                break;
            }
            found = false;
            break;
        }
        return found;
    }

    @Override
    public Object next() {
        try {
            return ((FieldSwitch) tokens.current()).getArgument().getDisplayText();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
