/*
 * Keeps an element's inline children in an ArrayList and also links each child to its neighbours
 * and owner, so siblings can be walked without the list. add and insert join a text node with a
 * text neighbour by replacing the neighbour with a new combined node. remove unlinks a child, and
 * append moves every child of another list through add, so text at the junction is joined too.
 * modCount rises on every change and is read through getModCount.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import app.chart.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Children of an HtmlElement, kept both in a list and in a chain where parent holds the previous
 * sibling and next the following one. Adjacent HtmlTextNode nodes are always merged into one.
 */
class InlineList implements Iterable
{
    private ArrayList children;

    private HtmlElement owner;

    /**
     * Raised by clearChildren, insert, add and remove. A joining add raises it by three: once for
     * the removal, once for the inner add and once for the outer call.
     */
    private long modCount;

    InlineList(HtmlElement owner)
    {
        this.children = new ArrayList();
        this.owner = owner;
    }

    private void clearChildren()
    {
        children.clear();
        modCount++;
    }

    int size()
    {
        return children.size();
    }

    InlineNode get(int index)
    {
        return (InlineNode) children.get(index);
    }

    void insert(int index, InlineNode child)
    {
        // A HtmlTextNode beside another is merged by removing the neighbour and inserting the
        // combined node. modCount then rises more than once.
        if (child instanceof HtmlTextNode && index > 0 &&
            children.get(index - 1) instanceof HtmlTextNode)
        {
            HtmlTextNode text1 = (HtmlTextNode) children.get(index - 1);
            remove(text1);
            String text4 = text1.getText4() + ((HtmlTextNode) child).getText4();
            insert(index - 1, new HtmlTextNode(text4));
        }
        else if (child instanceof HtmlTextNode && children.get(index) instanceof HtmlTextNode)
        {
            HtmlTextNode text2 = (HtmlTextNode) children.get(index);
            remove(text2);
            String text4 = ((HtmlTextNode)child).getText4() + text2.getText4();
            insert(index, new HtmlTextNode(text4));
        }
        else
        {
            // A child that is not text, or text with no text neighbour, is linked between the node
            // before index and the node now at index, then placed in the list.
            child.setOwner(owner);
            InlineNode prev;

            if (index > 0)
            {
                prev = (InlineNode) children.get(index - 1);
                prev.setNext(child);
            }
            else
                prev = null;

            child.setPrevious(prev);
            child.setNext((InlineNode) children.get(index));
            child.getNext().setPrevious(child);
            children.add(index, child);
        }

        modCount++;
    }

    void append(InlineList tree)
    {
        // Space for both lists is reserved first. The source is emptied at the end, while its
        // former children keep the links that add gave them here.
        int size = children.size() + tree.children.size();
        ListUtils.reserve(children, size);
        Iterator it = tree.iterator();

        while (it.hasNext())
        {
            InlineNode child = (InlineNode) it.next();
            add(child);
        }

        tree.clearChildren();
    }

    void add(InlineNode child)
    {
        // Appending text after a HtmlTextNode replaces that node with the joined text.
        if (child instanceof HtmlTextNode && children.size() > 0 &&
            children.get(children.size() - 1) instanceof HtmlTextNode)
        {
            HtmlTextNode text1 = (HtmlTextNode) children.get(children.size() - 1);
            remove(text1);
            String text4 = text1.getText4() + ((HtmlTextNode) child).getText4();
            add(new HtmlTextNode(text4));
        }
        else
        {
            child.setOwner(owner);
            InlineNode prev;

            if (children.size() > 0)
            {
                prev = (InlineNode) children.get(children.size() - 1);
                prev.setNext(child);
            }
            else
                prev = null;

            child.setPrevious(prev);
            // The appended child is last, so it has no following sibling.
            child.setNext((InlineNode) null);
            ListUtils.add(children, child);
        }

        modCount++;
    }

    long getModCount()
    {
        return modCount;
    }

    void remove(InlineNode child)
    {
        // The neighbours are joined to each other before the child's own owner and links are
        // cleared.
        child.setOwner((HtmlElement) null);

        if (child.getPrevious() != null)
            child.getPrevious().setNext(child.getNext());

        if (child.getNext() != null)
            child.getNext().setPrevious(child.getPrevious());

        child.setPrevious(null);
        child.setNext((InlineNode) null);
        children.remove(child);
        modCount++;
    }

    int indexOf(InlineNode child)
    {
        return children.indexOf(child);
    }

    @Override
    public Iterator iterator()
    {
        return children.iterator();
    }
}
