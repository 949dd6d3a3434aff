/*
 * Name-to-value map of element attributes kept in a CaseAwareTreeMap and iterated in that map's
 * order; getValue rejects a null name through Strings.checkNotNull.
 */
package com.solteto.writer;

import app.chart.CaseAwareTreeMap;
import app.chart.Strings;
import java.util.Iterator;
import java.util.Map;

public class AttributeMap implements Iterable<Map.Entry<String, String>>
{
    private CaseAwareTreeMap values = new CaseAwareTreeMap(false);

    AttributeMap()
    {
    }

    public int size()
    {
        return this.values.size();
    }

    public String getValue(String name)
    {
        Strings.checkNotNull(name, "name");
        return (String) this.values.get(name);
    }

    public void setValue(String name, String value)
    {
        // A value for which Strings.isNotEmpty is false is stored as an empty string.
        this.values.put(name, !Strings.isNotEmpty(value) ? "" : value);
    }

    /**
     * Builds a new map by replaying each entry through setValue.
     */
    AttributeMap copy()
    {
        AttributeMap copy = new AttributeMap();
        Iterator itr = this.iterator();

        while (itr.hasNext())
        {
            Map.Entry entry = (Map.Entry) itr.next();
            copy.setValue((String) entry.getKey(), (String) entry.getValue());
        }

        return copy;
    }

    @Override
    public Iterator<Map.Entry<String, String>> iterator()
    {
        return this.values.iterator();
    }
}
