/*
 * Pairs a name, checked by Strings.checkArgument before it is stored, with a byte buffer; the
 * one-argument constructor supplies a new empty buffer.
 */
package com.solteto.writer;

import app.chart.ByteArrayBuffer;
import app.chart.Strings;

class PackagePart
{
    private String name;

    String getName()
    {
        return this.name;
    }

    private ByteArrayBuffer content;

    ByteArrayBuffer getContent()
    {
        return this.content;
    }

    PackagePart(String name, ByteArrayBuffer content)
    {
        Strings.checkArgument(name, "PackagePart.Name");
        this.name = name;
        this.content = content;
    }

    PackagePart(String name)
    {
        this(name, new ByteArrayBuffer());
    }

}
