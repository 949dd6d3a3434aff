/*
 * border-bottom-width property, passing its mode unchanged to AbstractTableCellProperty.
 */
package com.solteto.writer;

class BorderBottomWidthProperty extends AbstractTableCellProperty
{
    BorderBottomWidthProperty(int mode)
    {
        super("border-bottom-width", mode);
    }

}
