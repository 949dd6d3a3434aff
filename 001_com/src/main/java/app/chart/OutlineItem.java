/*
 * An outline node in a PDF document, linked into a tree by parent, first and last child links and
 * prev and next sibling links. addChild appends to the tail of a parent's child list. write emits
 * this node's dictionary and then recurses through its children in list order.
 */
package app.chart;

import java.io.IOException;

class OutlineItem extends ResourceObject
{
	OutlineItem parent;
	OutlineItem prev;
	OutlineItem next;
	OutlineItem first;
	OutlineItem last;

	private String title;
	private ExplicitDestination dest;
	private boolean open;

	OutlineItem (final PdfDocument context, final String title, final ExplicitDestination dest, final boolean open)
	{
		super(context);
		this.title = title;
		this.dest = dest;
		this.open = open;
	}

	/**
	 * Counts only direct children, by walking the sibling chain from first.
	 */
	private int countChildren ()
	{
		int n = 0;
		OutlineItem it = first;
		while (it != null)
		{
			++n;
			it = it.next;
		}
		return n;
	}

	/**
	 * Appends item after the current last child and sets item's parent. An empty list makes it
	 * both first and last.
	 */
	void addChild (final OutlineItem item)
	{
		if (first == null) first = item;
		else
		{
			last.next = item;
			item.prev = last;
		}
		last = item;
		item.parent = this;
	}

	@Override
	public void write (final XrefTable writer) throws IOException
	{
		// Both parent and dest must be set, or the describe and write calls fail; a node therefore
		// has to be added to a parent before writing.
		writer.writeObject(resolveResources());
		writer.writeObject(this);
		writer.beginDictionary();
		writer.writeNamedUnicodeString("/Title", title);
		writer.writeNamedValue("/Parent", parent.describe());
		if (prev != null) writer.writeNamedValue("/Prev", prev.describe());
		if (next != null) writer.writeNamedValue("/Next", next.describe());
		if (first != null) writer.writeNamedValue("/First", first.describe());
		if (last != null) writer.writeNamedValue("/Last", last.describe());
		if (first != null)
		{
			// A closed item stores its child count as a negative number
			final int count = countChildren();
			// Example: three children under a closed node write /Count -3.
			writer.writeNamedInt("/Count", open ? count : -count);
		}
		writer.writeName("/Dest");
		dest.write(writer);
		writer.endDictionary();
		writer.writeEnd();
		// Children are written after this node's object is ended, so each child's object follows
		// its parent's.
		writeChildren(writer);
	}

	void writeChildren (final XrefTable writer) throws IOException
	{
		OutlineItem it = first;
		while (it != null)
		{
			it.write(writer);
			it = it.next;
		}
	}
}
