/*
 * border-bottom-color property, using the shared border color rules under that name.
 */
package com.solteto.writer;

class BorderBottomColorProperty extends AbstractBorderColorProperty
{
    BorderBottomColorProperty()
    {
        super("border-bottom-color");
    }

}
