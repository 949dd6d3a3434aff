package com.solteto.writer;

import app.chart.Encoding;

class ObjectCounter
{
    private Encoding counts = new Encoding();

    ///  Clears all counts.
    void clear()
    {
        counts.clear();
    }

    ///  Increase the occurrence count of the specified object by one.
    void increment(Object obj)
    {
        int count = counts.get(obj);
        if (!Encoding.isNoValue(count))
            counts.put(obj, count + 1);
        else
            counts.add(obj, 1);
    }

    ///  Returns all the objects, and how many times each occurs.
    Iterable getEntries()
    {
        return counts.entries();
    }

    ///  Returns a value indicating whether the specified object has an occurrence count.
    boolean contains(Object obj)
    {
        return counts.containsKey(obj);
    }
}
