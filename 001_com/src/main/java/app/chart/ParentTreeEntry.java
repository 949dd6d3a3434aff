package app.chart;

import java.io.IOException;

/**
 * An entry of the structure parent tree, kept under its number and written into the tree's array.
 */
abstract class ParentTreeEntry
{
    private int id;

    ParentTreeEntry(int id)
    {
        this.id = id;
    }

    int getId()
    {
        return id;
    }

    public abstract void write(XrefTable writer) throws IOException;
}
