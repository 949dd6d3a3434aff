/*
 * Iterates an ItemCollection and descends into the nested collection of each kind-7 value,
 * yielding the nested items in place of the value itself, to any depth.
 */
package com.solteto.writer;

import java.util.Iterator;

class ItemCollectionIterator implements Iterator
{
    final ItemCollection owner;
    private ItemCollectionIterator currentSub;
    private ItemCollection source;
    /**
     * Starts at -1 and is advanced by hasNext, so each hasNext call moves the position and must be
     * paired with exactly one next call.
     */
    private int index;
    
    ItemCollectionIterator(ItemCollection owner, ItemCollection source)
    {
        this.owner = owner;
        this.index = -1;
        this.source = source;
    }

    @Override
    public boolean hasNext()
    {
        if (isInSub()) {
            if (currentSub.hasNext()) {
                return true;
            }

            // The nested iterator is used up, so iteration resumes in this collection.
            currentSub = null;
        }

        // values of kind 7 are expanded into their own items
        while (true) {
            this.index++;
            if (index != source.size()) {
                // A kind-7 value with an empty nested collection is skipped entirely; otherwise
                // the nested iterator serves the next calls that follow.
                if (nextValue().getKind() == 7) {
                    currentSub = (ItemCollectionIterator) ((StructuredResult) nextValue()).getDetails().iterator();
                    if (currentSub.hasNext()) {
                        return true;
                    }
                    currentSub = null;
                    continue;
                }

                currentSub = null;
                return true;
            }
            return false;
        }
    }

    private boolean isInSub()
    {
        return currentSub != null;
    }

    private Value nextValue()
    {
        return (Value) next();
    }

    @Override
    public Object next()
    {
        if (isInSub()) {
            return currentSub.next();
        }
        return source.get(index);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
