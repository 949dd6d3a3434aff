/*
 * border-left-style property, using the shared border style rules under that name.
 */
package com.solteto.writer;

class BorderLeftStyleProperty extends BorderStyleBaseProperty
{
    BorderLeftStyleProperty()
    {
        super("border-left-style");
    }

}
