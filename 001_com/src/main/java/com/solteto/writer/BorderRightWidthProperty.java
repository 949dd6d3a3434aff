/*
 * border-right-width property, passing its mode unchanged to AbstractTableCellProperty.
 */
package com.solteto.writer;

class BorderRightWidthProperty extends AbstractTableCellProperty
{
    BorderRightWidthProperty(int mode)
    {
        super("border-right-width", mode);
    }

}
