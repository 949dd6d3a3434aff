package app.chart;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * A node of the structure tree that holds kids: structure elements and marked-content nodes.
 */
abstract class Container extends ResourceObject
{
    private ArrayList<Object> kids = new ArrayList<Object>();

    protected Container(PdfDocument context)
    {
        super(context);
    }

    void add(Object kid)
    {
        this.kids.add(kid);
        if (kid instanceof StructElement)
        {
            ((StructElement)kid).setParent(this);
        }
        else if (kid instanceof TreeNode)
        {
            ((TreeNode)kid).setContainer(this);
        }
    }

    /**
     * The /K array: the reference of each kid that is an object of its own.
     */
    String getContent()
    {
        StringBuilder result = new StringBuilder("[");
        for (Object kid : this.kids)
        {
            if (kid instanceof ResourceObject)
            {
                result.append(((ResourceObject)kid).getLayoutName()).append(' ');
            }
        }
        return result.append(']').toString();
    }

    /**
     * Writes the kids that are objects of their own, after this node.
     */
    protected void writeKids(XrefTable writer)
        throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
    {
        for (Object kid : this.kids)
        {
            if (kid instanceof ResourceObject)
            {
                ((ResourceObject)kid).write(writer);
            }
        }
    }
}
