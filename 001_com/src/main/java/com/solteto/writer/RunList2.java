package com.solteto.writer;

import java.util.ArrayList;

/**
 * Raw list whose get casts to ListLevel. Any other element type added to it throws
 * ClassCastException when read.
 */
class RunList2 extends ArrayList
{
    public ListLevel getRun(int index)
    {
        return (ListLevel)super.get(index);
    }

    @Override
    public Object get(int index)
    {
        return this.getRun(index);
    }
}
