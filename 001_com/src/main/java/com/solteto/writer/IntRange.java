/*
 * A half-open integer range [start, end): contains accepts start but not end, and a range whose
 * start equals its end is empty with length 0. Only the end can change after construction, and the
 * no-argument constructor leaves both bounds at 0.
 */
package com.solteto.writer;

class IntRange
{

    private int start;
    private int end;

    IntRange()
    {
    }

    IntRange(int i, int j)
    {
        start = i;
        end = j;
    }

    boolean isEmpty()
    {
        return start == end;
    }

    boolean contains(int i)
    {
        return i >= start && i < end;
    }

    int getStart()
    {
        return start;
    }

    void setEnd(int i)
    {
        end = i;
    }

    int getEnd()
    {
        return end;
    }

    int getLength()
    {
        return end - start;
    }
}
