/*
 * border-bottom-style property, using the shared border style rules under that name.
 */
package com.solteto.writer;

class BorderBottomStyleProperty extends BorderStyleBaseProperty
{
    BorderBottomStyleProperty()
    {
        super("border-bottom-style");
    }

}
