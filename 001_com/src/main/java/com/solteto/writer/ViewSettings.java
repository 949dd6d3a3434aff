/*
 * Plain holder for a count, an index and three flags, each with its own getter and setter. Count
 * starts at 0 and the other fields start at Java defaults.
 */
package com.solteto.writer;

class ViewSettings
{
    private int count = 0;
    private int index;
    private boolean autoFormat;
    private boolean locked;
    private boolean hidden;

    void setCount(int count)
    {
        this.count = count;
    }

    void setLocked(boolean value)
    {
        this.locked = value;
    }

    boolean isLocked()
    {
        return this.locked;
    }

    void setIndex(int value) {
        this.index = value;
    }

    void setAutoFormat(boolean value)
    {
        this.autoFormat = value;
    }

    boolean isAutoFormat()
    {
        return this.autoFormat;
    }

    int getCount()
    {
        return this.count;
    }

    void setHidden(boolean value)
    {
        this.hidden = value;
    }

    boolean isHidden()
    {
        return this.hidden;
    }

    int getIndex()
    {
        return this.index;
    }
}
