/*
 * Keeps the ordered children of one StyleNode, giving each added node that owner as its root and
 * chaining it after the item added before it.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils;

class ChildList implements Iterable
{
    private ArrayList items = new ArrayList();
    private StyleNode owner;
    //-------------------------------------------------
    ChildList(StyleNode root)
    {
	owner = root;
    }
    //-------------------------------------------------
    void add(XmlNode n)
    {
	n.setRoot(owner);
	XmlNode last;
	if (items.size() > 0)
	{
	    last = (XmlNode) items.get(items.size() - 1);
	    last.setNext(n);
	}
	else
	{
	    last = null;
	}

	// The first child gets null here, later ones the previous item, and the newest item's next
	// link is cleared so it ends the chain.
	n.setParent(last);
	n.setNext((XmlNode) null);
	ListUtils.add(items, n);
    }
    //-------------------------------------------------
    @Override
    public Iterator iterator()
	{ return(items.iterator()); }
    //-------------------------------------------------
}
