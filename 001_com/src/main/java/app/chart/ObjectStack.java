package app.chart;

import java.util.ArrayList;

/**
 * List-backed stack of objects; the last element is the top.
 */
public class ObjectStack
{
    private ArrayList items = new ArrayList();

    public void push(Object item)
    {
        items.add(item);
    }

    /**
     * Removes and returns the top element; throws on an empty stack, like peek.
     */
    public Object pop()
    {
        return items.remove(items.size() - 1);
    }

    public Object peek()
    {
        return items.get(items.size() - 1);
    }

    public int count()
    {
        return items.size();
    }

    public int size()
    {
        return items.size();
    }
}
