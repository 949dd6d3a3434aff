/*
 * border-right-color property, using the shared border color rules under that name.
 */
package com.solteto.writer;

class BorderRightColorProperty extends AbstractBorderColorProperty
{
    BorderRightColorProperty()
    {
        super("border-right-color");
    }

}
