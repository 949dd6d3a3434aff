package app.chart;

import java.util.ArrayList;

/**
 * The marked content of one page: each id, in order from 0, belongs to a text element or a link.
 * getId is the page's key in the parent tree, written as /StructParents.
 */
class StructTree
{
    private int id;
    private ArrayList<Object> owners = new ArrayList<Object>();

    StructTree(int id)
    {
        this.id = id;
    }

    int getId()
    {
        return id;
    }

    int nextId()
    {
        this.owners.add(null);
        return this.owners.size() - 1;
    }

    void addEntry(int markId, TextElement element)
    {
        this.owners.set(markId, element);
    }

    /**
     * A link's content belongs to the link; parent is the text element it sits in.
     */
    void addEntry(int markId, LinkAnnotation link, TextElement parent)
    {
        this.owners.set(markId, link);
    }
}
