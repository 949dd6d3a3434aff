/*
 * Pair of a string and a boolean, set in the constructor and only read afterwards through value
 * and flag.
 */
package com.solteto.writer;

class StringFlag
{
    private String value;

    private boolean flag;

    StringFlag(String value, boolean flag)
    {
        this.value = value;
        this.flag = flag;
    }

    String value()
    {
        return value;
    }

    boolean flag()
    {
        return flag;
    }
}
