package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

import app.chart.ListUtils2;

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
    void add(LayoutNode8 n)
    {
	n.setRoot(owner);
	LayoutNode8 last;
	if (items.size() > 0)
	{
	    last = (LayoutNode8) items.get(items.size() - 1);
	    last.setNext(n);
	}
	else
	{
	    last = null;
	}

	n.setParent(last);
	n.setNext((LayoutNode8) null);
	ListUtils2.add(items, n);
    }
    //-------------------------------------------------
    @Override
    public Iterator iterator()
	{ return(items.iterator()); }
    //-------------------------------------------------
}
