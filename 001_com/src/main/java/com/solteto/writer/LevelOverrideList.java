package com.solteto.writer;

import java.util.ArrayList;

/**
 * List of ListLevel; get casts each element to ListLevel, so any other element type added to it
 * throws ClassCastException when read.
 */
class LevelOverrideList extends ArrayList<ListLevel>
{
    public ListLevel getRun(int index)
    {
        return (ListLevel)super.get(index);
    }

    @Override
    public ListLevel get(int index)
    {
        return this.getRun(index);
    }
}
