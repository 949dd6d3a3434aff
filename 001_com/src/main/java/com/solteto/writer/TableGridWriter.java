/*
 * Reads, writes and recomputes table grid column widths and the row and cell values derived from
 * them. Each computation runs twice, once on the current properties and once, with changes set, on
 * revised properties. readGrid and readGridChange parse the grid and its change record, and
 * writeGrid emits both. updateGrids and rebuildGrid keep the row offsets and the cell spans and
 * widths consistent with the grid.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.ByteUtils;
import app.chart.DateTimeValue;
import app.chart.IntList;
import app.chart.ListUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

// Attribute keys: 5103 grid column widths, 5104 grid columns before a row,
// 5105 grid columns after a row, 3900 grid span of a cell, 4250 row indent.
class TableGridWriter
{
	/**
	 * The switch cases in readGrid and readGridChange use these positions: 0 gridCol, 1
	 * tblGridChange, 2 w, 3 tblGrid.
	 */
	private static final AttributeIndex gridTags = new AttributeIndex(
		"gridCol", "tblGridChange", "w", "tblGrid");

	private static IntList getGridFromNode(AttributeSet node)
		{ return (IntList)node.getAttribute(5103); }

	/**
	 * With changes false the set itself is returned; with changes true a writable duplicate is
	 * returned, and the values are read from it.
	 */
	private static AttributeSet copyIfChanged(AttributeSet form, boolean changes) throws IOException
	{
		AttributeSet properties = form;
		if (changes)
		{
			properties = (AttributeSet)form.duplicate();
			properties.makeWritable();
		}
		return properties;
	}

	/**
	 * Counts the columns the row needs: its before and after counts plus each cell's span. If that
	 * exceeds the grid, the grid is replaced by equal shares of the old total, using integer
	 * division. For example, [2000, 3000] with three needed columns becomes three entries of 1666.
	 */
	private static void distributeWidth(IntList grid, StyledElement row, boolean changes) throws IOException
	{
		CellStyle properties = (CellStyle)copyIfChanged(row.getProperties(), changes);
		int gridBefore = (Integer)properties.getValueOrDefault(5104),
			newCount = gridBefore +
			(Integer)properties.getValueOrDefault(5105);
		Iterator cellIter = row.getStyleList().iterator();
		while (cellIter.hasNext())
		{
			CellElement cell = (CellElement)cellIter.next();
			CellProperties item = (CellProperties)copyIfChanged(cell.getAttributes(), changes);
			newCount += (Integer)item.getValueOrDefault(3900);
		}
		if (newCount > grid.size())
		{
			int total = 0;
			for (int i = 0; i < grid.size(); i++) total += grid.get(i);
			grid.clear();
			for (int i = 0; i < newCount; i++) grid.add(total / newCount);
		}
	}

	/**
	 * Sums the widths of the columns before the first cell, skipping indexes past the grid, so
	 * [500, 700, 900] with two columns before gives 1200. The sum is stored on the row's
	 * properties, or on its revision properties when changes is set and a revision exists.
	 */
	private static void updateTableWidth(IntList grid, CellStyle properties, StyledElement row, boolean changes)
	{
		int offset = 0,
			gridBefore = (Integer)properties.getValueOrDefault(5104);
		for (int index = 0; index < gridBefore; index++)
			offset = (grid.size() > index) ? grid.get(index) + offset : offset;
		AttributeSet style = row.getProperties();
		if (row.getProperties().hasRevision() && changes)
			style = ((CellStyle)row.getProperties().getRevision().getRevisionProperties());
		style.setAttribute(4250, Integer.valueOf(offset));
	}

	static void updateGrids(StyledElement row, ArrayList cache) throws IOException
	{
		// A table without a grid gets one built from its child row's cells and is recorded in
		// cache.
		Table output = row.childText();
		if (!output.getOptions().hasValue(5103))
		{
			collectGrid(output);
			ListUtils.add(cache, output);
		}
		// The non-change pass runs only when the table has a revision; the change pass always
		// runs.
		if (output.getOptions().hasRevision())
			applyGridWidths(row, false);
		applyGridWidths(row, true);
	}

	/**
	 * The first row in its parent may first redistribute the grid. Each cell's width is then the
	 * sum of the grid columns it spans, starting after the row's leading columns and capped at the
	 * grid size. With one leading column, grid [400, 600, 800] and span 2, the width is
	 * 600+800=1400. The change pass writes the effective width; the other pass writes only to
	 * cells with a revision.
	 */
	private static void applyGridWidths(StyledElement row, boolean changes) throws IOException
	{
		CellStyle rowProperties = (CellStyle)copyIfChanged(row.getProperties(), changes),
			tableProperties = (CellStyle)copyIfChanged(row.childText().getOptions(), changes);
		IntList grid = (IntList)tableProperties.getAttribute(5103);
		if (row.isFirstInParent())
			distributeWidth(grid, row, changes);
		int firstColumn = (Integer)rowProperties.getValueOrDefault(5104),
			index = firstColumn;
		updateTableWidth(grid, rowProperties, row, changes);
		if (grid.size() > 0)
		{
			Iterator cellIter = row.getStyleList().iterator();
			while (cellIter.hasNext())
			{
				CellElement cell = (CellElement)cellIter.next();
				CellProperties attributes = cell.getAttributes();
				AttributeSet properties = copyIfChanged(attributes, changes);
				int gridSpan = (Integer)properties.getValueOrDefault(3900),
					limit = Math.min(index + gridSpan, grid.size()),
					width = 0;
				while (index < limit) width += grid.get(index++);
				if (changes) attributes.getEffective().setWidth(width);
				else if (attributes.hasRevision())
					attributes.setWidth(width);
			}
		}
	}

	static void rebuildGrid(Table output) throws IOException
	{
		// Two layouts run over the same rows: one without changes and one with them.
		LineMetrics offsets = new LineMetrics(output, false);
		LineMetrics changed = new LineMetrics(output, true);
		output.getOptions().setAttribute(5103,
			new IntList(offsets.getOffsets()));
		Iterator rowIter = output.getRowCollection().iterator();
		while (rowIter.hasNext())
		{
			StyledElement row = (StyledElement)rowIter.next();
			offsets.layoutLine(row);
			applyGridInfo(row.getProperties(), offsets);
			Iterator cellIter = row.getStyleList().iterator();
			while (cellIter.hasNext())
			{
				CellElement cell = (CellElement)cellIter.next();
				int i = offsets.nextGlyph();
				cell.getAttributes().setAttribute(3900, Integer.valueOf(i));
			}
		}
		// If both layouts give the same column offsets, only the first grid is kept and pending
		// changes are cleared. Otherwise the changed grid and spans are written to the root and
		// effective sets, creating an empty revision first if none exists.
		if (ByteUtils.equalInts(offsets.getOffsets(), changed.getOffsets()))
			output.getOptions().clearPending();
		else
		{
			if (output.getOptions().getRevision() == null)
				output.getOptions().setRevision(new Revision(new CellStyle(), "",
					DateTimeValue.EMPTY));
			output.getOptions().getRoot().setAttribute(5103,
				new IntList(changed.getOffsets()));
			rowIter = output.getRowCollection().iterator();
			while (rowIter.hasNext())
			{
				StyledElement row = (StyledElement)rowIter.next();
				CellStyle properties = row.getProperties().getRoot();
				changed.layoutLine(row);
				applyGridInfo(properties, changed);
				Iterator cellIter = row.getStyleList().iterator();
				while (cellIter.hasNext())
				{
					CellElement cell = (CellElement)cellIter.next();
					int i = changed.nextGlyph();
					cell.getAttributes().getEffective().setAttribute(
						3900, Integer.valueOf(i));
				}
			}
		}
	}

	/**
	 * Copies the layout's line index, remaining count, line start and trailing values into the
	 * row's before, after and inset fields.
	 */
	private static void applyGridInfo(CellStyle output, LineMetrics offsets)
	{
		output.setAttribute(5104, Integer.valueOf(offsets.getLineIndex()));
		output.setAttribute(5105, Integer.valueOf(offsets.getRemaining()));
		output.setRightInset(offsets.getLineStart());
		output.setBottomInset(offsets.getTrailing());
	}

	/**
	 * Starts a fresh grid under key 5103 and reads children until the tblGrid element ends. Each
	 * gridCol appends its w value, or 0 when it has none, and a tblGridChange is read recursively.
	 */
	static void readGrid(WordmlElementReader input, CellStyle output)
	{
		IntList grid = new IntList();
		output.setAttribute(5103, grid);
		while (input.findElement("tblGrid"))
		{
			switch (gridTags.indexOf(input.getElementName()))
			{
				case 0:
					int size = 0;
					while (input.advance())
					{
						switch (gridTags.indexOf(input.getElementName()))
						{
							case 2:
								size = input.getHangingSpacing();
								break;
						}
					}
					grid.add(size);
					break;
				case 1:
					readGridChange(input, output);
					break;
				default:
					input.skipToEnd();
					break;
			}
		}
	}

	/**
	 * The root must hold a grid, and every width is written, zero included, since the boxed int is
	 * never null. A revision adds a nested tblGridChange/tblGrid block, and its two begins must
	 * match its two ends.
	 */
	static void writeGrid(ElementWriter output, Table table)
	{
		CellStyle properties = table.getOptions();
		IntList grid = getGridFromNode(properties.getRoot());
		IntList changed = (properties.hasRevision())
			? getGridFromNode(properties)
				: null;
		output.beginElement("w:tblGrid");
		for (int index = 0; index < grid.size(); index++)
			output.writeElementIfAny("w:gridCol", "w:w", grid.get(index));
		if (changed != null)
		{
			output.beginElement("w:tblGridChange");
			output.beginElement("w:tblGrid");
			for (int index = 0; index < changed.size(); index++)
				output.writeElementIfAny("w:gridCol", "w:w", changed.get(index));
			output.endElement();
			output.endElement();
		}
		output.endElement();
	}

	/**
	 * Adds one grid entry per cell of the table's child row, in cell order.
	 */
	private static void collectGrid(Table table)
	{
		IntList grid = new IntList();
		table.getOptions().setAttribute(5103, grid);
		Iterator cellIter = table.childText().getStyleList().iterator();
		while (cellIter.hasNext())
		{
			CellElement next = (CellElement)cellIter.next();
			// isMerged gives a cell without a positive width its descriptor width or 1440.
			next.getAttributes().isMerged();
			grid.add(next.getAttributes().getWidth());
		}
	}

	/**
	 * On the inner tblGrid, the grid read so far moves into the revision properties, creating a
	 * revision if needed. readGrid then puts a new grid on base, so base ends with the later grid
	 * and the revision holds the earlier one.
	 */
	private static void readGridChange(WordmlElementReader input, CellStyle base)
	{
		while (input.findElement("tblGridChange"))
		{
			switch (gridTags.indexOf(input.getElementName()))
			{
				case 3:
					IntList grid = (IntList)base.getAttribute(5103);
					if (base.getRevision() == null)
						base.setRevision(new Revision(new CellStyle(), "",
							DateTimeValue.EMPTY));
					base.getRevision().getRevisionProperties().setAttribute(
						5103, grid);
					TableGridWriter.readGrid(input, base);
					break;
				default:
					input.skipToEnd();
					break;
			}
		}
	}
}
