/*
 * Writes tables as XAML elements using row state from the base walker. visitRow opens Table, its
 * columns and TableRowGroup, visitCell opens TableRow, and visitPad opens TableCell. Each matching
 * end method closes what its visit method opened, and visitEndRow closes two elements.
 */
package com.solteto.writer;

import java.io.IOException;

/**
 * Writes tables into XAML using a simple table model.
 */
class XamlTableWriter extends TreeWalker
{
    /**
     * Creates a new instance.
     */
    XamlTableWriter(ElementWriter writer)
    {
        super(false);
        mWriter = writer;
    }

    private void writeColumns()
    {
        mWriter.beginElement("Table.Columns");
        // The column count comes from the row on top of the walker's state, and each index gets
        // its width from formatPoints.
        for (int i = 0; i < peekRow().getColumnCount(); i++)
        {
            mWriter.beginElement("TableColumn");
            mWriter.writeOptionalString("Width", formatPoints(i));
            mWriter.endElement();
        }

        mWriter.endElement();
    }

    @Override
    protected void visitPad() throws IOException
    {
        mWriter.beginElement("TableCell");

        Slot slot = peekRow().currentSlot();
        // Spans of 1 are the XAML default and are left out. For example, a cell covering 2 columns
        // writes ColumnSpan 2.
        if (slot.getSpan() > 1)
            mWriter.writeIntValue("ColumnSpan", slot.getSpan());
        if (slot.getExtent() > 1)
            mWriter.writeIntValue("RowSpan", slot.getExtent());

        // Cell borders and shading come from the current slot's properties.
        XamlPropertyWriter.writeRowProperties(mWriter, slot.getProps());
    }

    @Override
    protected void visitCell(StyledElement item)
    {
        mWriter.beginElement("TableRow");
    }

    @Override
    protected void visitRow(Table layout)
    {
        mWriter.beginElement("Table");
        XamlPropertyWriter.writeTableProperties(mWriter, layout);

        writeColumns();

        mWriter.beginElement("TableRowGroup");
    }

    @Override
    protected void visitEndPad()
    {
        mWriter.endElement();
    }

    @Override
    protected void visitEndCell(StyledElement item)
    {
        mWriter.endElement();
    }

    @Override
    protected void visitEndRow(Table layout)
    {
        mWriter.endElement(); // Row group.
        mWriter.endElement(); // Table.
    }

    private ElementWriter mWriter;
}
