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

	int addElement(Element2 element)
	{
		return app.chart.ListUtils.append(this.elements, element);
	}

	Element2 getElement(int index)
	{
		return (Element2) this.elements.get(index);
	}

	Element2[] toArray()
	{
		return (Element2[]) app.chart.ListUtils.toTypedArray(this.elements, Element2.class);
	}

	int size()
	{
		return this.elements.size();
	}

	@Override
	public Iterator iterator()
	{
		return this.elements.iterator();
	}
}
