/*
 * border-left-width property, passing its mode unchanged to AbstractTableCellProperty.
 */
package com.solteto.writer;

class BorderLeftWidthProperty extends AbstractTableCellProperty
{
    BorderLeftWidthProperty(int mode)
    {
        super("border-left-width", mode);
    }

}
