package app.chart;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The structure parent tree. Each page with marked content and each linked structure element
 * takes the next key; pages write theirs as /StructParents and annotations as /StructParent.
 */
class ParentTree
{
    private int nextKey;
    private HashMap<PageContentWriter, StructTree> pages = new HashMap<PageContentWriter, StructTree>();
    private ArrayList<ParentTreeEntry> entries = new ArrayList<ParentTreeEntry>();

    /**
     * A page keeps the key it got on its first call.
     */
    StructTree resolveTarget(PageContentWriter page)
    {
        StructTree tree = pages.get(page);
        if (tree == null)
        {
            tree = new StructTree(nextKey++);
            pages.put(page, tree);
        }
        return tree;
    }

    ElementWriter resolveNode(Container container)
    {
        ElementWriter entry = new ElementWriter(container, nextKey++);
        entries.add(entry);
        return entry;
    }

    /**
     * The tree as one /Nums array of the element entries, in key order.
     */
    void write(XrefTable writer) throws IOException
    {
        writer.writeRaw("<</Nums [");
        for (ParentTreeEntry entry : entries)
        {
            entry.write(writer);
        }
        writer.writeRaw("]>>");
    }
}
