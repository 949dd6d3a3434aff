/*
 * Keeps CssElement children in insertion order in one list, which addElement, getElement, size,
 * toArray and the iterator all share.
 */
package com.solteto.writer;

import java.util.ArrayList;
import java.util.Iterator;

class ChildElementList implements Iterable
{
	private ArrayList elements;
	
	ChildElementList()
	{
		this.elements = new ArrayList();
	}

	int addElement(CssElement element)
	{
		return app.chart.ListUtils.append(this.elements, element);
	}

	CssElement getElement(int index)
	{
		return (CssElement) this.elements.get(index);
	}

	CssElement[] toArray()
	{
		return (CssElement[]) app.chart.ListUtils.toTypedArray(this.elements, CssElement.class);
	}

	int size()
	{
		return this.elements.size();
	}

	@Override
	public Iterator iterator()
	{
		// The iterator walks the live list, so adding elements during a walk makes ArrayList's
		// iterator throw ConcurrentModificationException.
		return this.elements.iterator();
	}
}
