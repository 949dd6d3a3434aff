/*
 * border-left-color property, using the shared border color rules under that name.
 */
package com.solteto.writer;

class BorderLeftColorProperty extends AbstractBorderColorProperty
{
    BorderLeftColorProperty()
    {
        super("border-left-color");
    }

}
