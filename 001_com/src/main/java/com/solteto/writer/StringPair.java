/*
 * Name/value pair with value equality. matches compares both strings with StringUtils.equal, and
 * equals delegates to it only for objects whose class is exactly StringPair, so a subclass
 * instance is never equal. hashCode is (first.hashCode() * 397) ^ second.hashCode() and needs both
 * strings to be non-null.
 */
package com.solteto.writer;

import app.chart.ObjectUtils;
import app.chart.StringUtils;

class StringPair
{
    private String first;
    private String second;

    StringPair(String name, String value)
    {
        first = name;
        second = value;
    }

    String getFirst()
    {
        return first;
    }

    boolean matches(StringPair pair)
    {
        boolean result = true;
        // Null is never a match; the same reference matches without comparing any strings.
        if (pair == null)
            result = false;
        else if (pair != this && (!StringUtils.equal(pair.first, first) || !StringUtils.equal(pair.second, second)))
            result = false;

        return result;
    }

    String getKey()
    {
        return getFirst();
    }

    String getSecond()
    {
        return second;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (!ObjectUtils.isSameRef(obj, null))
        {
            if (ObjectUtils.isSameRef(obj, this))
                result = true;
            else if (obj.getClass() == StringPair.class)
                result = matches((StringPair) obj);
        }

        return result;
    }

    @Override
    public int hashCode()
    {
        return first.hashCode() * 397 ^ second.hashCode();
    }
}
