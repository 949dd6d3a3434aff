/*
 * Holds the nodes of a field's result range so they can be iterated later. create builds one only
 * for fields whose update mode is non-zero, whose result is not empty and whose first format
 * switch equals "mergeformat"; otherwise it returns null. refreshItems replaces each held node
 * that has an ancestor of type 1 with its deepClone(false) result.
 */
package com.solteto.writer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

class MergeFieldResults implements Iterable
{
	private ArrayList items;

	private MergeFieldResults(Field field)
	{
		this.items = new ArrayList();
		for (AbstractNode node : (Iterable<AbstractNode>) field.getRange(1))
		{
			app.chart.ListUtils.append(this.items, node);
		}
	}

	static MergeFieldResults create(Field field) throws IOException
	{
		return isMergeFormat(field) ? new MergeFieldResults(field) : null;
	}

	private static boolean isMergeFormat(Field field) throws IOException
	{
		boolean z = false;
		if (FieldUtil.getUpdateMode(field.getFieldType()) != 0)
		{
			if (!field.getFieldResult().isEmpty())
			{
				z = app.chart.Strings.equalsValue(field.getFormatter().firstGeneralSwitch().firstFormatSwitch(), "mergeformat");
			}
		}
		return z;
	}

	void refreshItems() throws IOException
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			AbstractNode node = (AbstractNode) this.items.get(i);
			if (node.getAncestorByType(1) != null)
			{
				this.items.set(i, node.deepClone(false));
			}
		}
	}

	@Override
	public Iterator iterator()
	{
		return this.items.iterator();
	}
}
