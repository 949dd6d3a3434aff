/*
 * border-right-style property, using the shared border style rules under that name.
 */
package com.solteto.writer;

class BorderRightStyleProperty extends BorderStyleBaseProperty
{
    BorderRightStyleProperty()
    {
        super("border-right-style");
    }

}
