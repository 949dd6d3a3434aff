/*
 * Keeps package parts in a string-keyed map by part name, so a lookup needs the exact stored name,
 * and iteration yields the map's values.
 */
package com.solteto.writer;

import app.chart.StringKeyMap;
import java.util.Iterator;

class PartCollection implements Iterable
{
    private StringKeyMap parts = new StringKeyMap(false);

    public PartCollection()
    {
    }

    PackagePart findPart(String name)
    {
        return (PackagePart)parts.get(name);
    }

    void addPart(PackagePart part)
    {
        parts.add(part.getName(), part);
    }

    @Override
    public Iterator iterator()
    {
        return parts.getValues().iterator();
    }
}
