/*
 * Declares a sized node, built from an index, that counts its items and reports whether more items
 * remain.
 */
package com.solteto.writer;

import java.io.IOException;

abstract class AbstractCounter extends SizedNode
{
    AbstractCounter(int index)
    {
        super(index);
    }

    abstract int countItems()
        throws IOException;

    abstract boolean hasMore()
        throws IOException;
}
