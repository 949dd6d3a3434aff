package app.chart;

import java.util.ArrayList;

/**
 * The properties of a property set section, in order.
 */
public class EntryList
{
    private ArrayList items = new ArrayList();

    public void add(Item item)
    {
        ListUtils.add(items, item);
    }

    public int size()
    {
        return items.size();
    }

    public Item get(int index)
    {
        return (Item) items.get(index);
    }
}
