package com.solteto.writer;

import java.util.ArrayList;

import app.chart.AttributeIndex;
import app.chart.ListUtils;
import app.chart.RegexPattern;
import app.chart.StringUtils;

/**
 * Flattens an HTML table into a grid of RowCells. Colspan and rowspan expand into placeholder
 * cells, so every row ends up with columnCount entries.
 */
class TableGrid
{

	private HtmlElement table;

	/**
	 * <p>
	 * An AttributeIndex containing the Strings of all of the table tags relevant
	 * for this HtmlElement.
	 * </p>
	 *
	 */
	private static final AttributeIndex tableTags;

	static
	{
		// Tag positions here are the case numbers used in visitElement and handleEndTag;
		// reordering the tags changes which case each tag reaches.
		tableTags = new AttributeIndex("table", "tr", "th", "td", "caption", "thead", "tbody", "tfoot");
	}

	/**
	 * <p>
	 * A variable specifying the number of columns in this table.
	 * </p>
	 *
	 */
	private int columnCount;

	/**
	 * <p>
	 * Whether the outer table element has been visited already; nested tables are skipped.
	 * </p>
	 *
	 */
	private boolean tableSeen;

	/**
	 * <p>
	 * The HtmlElement caption of this table.
	 * </p>
	 *
	 */
	private InlineList caption = new InlineList(null);

	/**
	 * Set when any added cell declares a rowspan above 1; only then does the constructor run
	 * spanRowCells.
	 */
	private boolean hasRowSpan;

	/**
	 * <p>
	 * An ArrayList of the RowCells that contain the row and column information for the table.
	 * </p>
	 *
	 */
	private ArrayList<RowCells> rows = new ArrayList<RowCells>();

	/**
	 * <p>
	 * The document context, which keeps track of the styles for an HtmlElement.
	 * </p>
	 *
	 */
	private HtmlStyleProcessor context;

	/**
	 * <p>
	 * The border width of the table. Part of the table attributes, declared in the HTML code.
	 * </p>
	 *
	 */
	private double borderWidth;

	/**
	 * <p>
	 * Constructs a new HTMLTable.
	 * </p>
	 *
	 */
	TableGrid(HtmlElement table, HtmlStyleProcessor context)
	{
		this.table = table;
		this.context = context;
		// A table without a border attribute gets 0.
		borderWidth = this.table.getAttributes().getIntAttribute("border", 0);

		processElement(table);

		// Row spans must be resolved before padding. spanRowCells can grow rows and raise
		// columnCount, and padRows then fills every row up to that final count.
		if (hasRowSpan)
		{
			spanRowCells();
		}

		padRows();
	}

	/**
	 * <p>
	 * Adds the specified number of empty cells to the row specified by 'rowIndex' in the rows list.
	 * </p>
	 *
	 * 
	 * @param columnCount
	 *        an int.
	 */
	private void addEmptyCells(int rowIndex, int columnCount)
	{

		// Appends placeholder cells to the end of the row; a count of zero or less adds nothing.
		for (int columnIndex = 0; columnIndex < columnCount; columnIndex++)
		{
			ListUtils.append(getRow(rowIndex), new TableGridCell());
		}
	}

	/**
	 * <p>
	 * Inserts the specified cell into the row/column specfied.
	 * </p>
	 *
	 * 
	 * 
	 */
	private void insertCell(int rowIndex, int columnIndex, TableGridCell cell)
	{
		// Shifts cells right by one slot from columnIndex to make room, so the row grows by one.
		// Cells with a non-zero end marker continue a row span from above and stay in place; a
		// moved cell jumps over them to the next free slot.
		RowCells row = getRow(rowIndex);
		// The appended null only grows the row; the loop below fills that last slot.
		ListUtils.append(row, null);

		int currentColumn = row.size() - 1;
		for (int sourceColumn = currentColumn - 1; sourceColumn >= columnIndex; sourceColumn--)
		{
			// Skip the cells that continue a row span
			while (row.get(sourceColumn).getEnd() != 0)
			{
				sourceColumn--;
			}

			row.set(currentColumn, row.get(sourceColumn));
			currentColumn = sourceColumn;
		}

		row.set(columnIndex, cell);
	}

	/**
	 * <p>
	 * Processes the specified HtmlElement node.
	 * </p>
	 *
	 * 
	 */
	private void processElement(HtmlElement element)
	{
		// The element is pushed before the level check and popped after it in every case, so the
		// context stack stays balanced even for skipped elements.
		context.pushElement(element);

		// At context level 2 an element and its subtree are not visited. Children are walked only
		// when visitElement returns true.
		if ((context.currentLevel() != 2) && (visitElement(element)))
		{
			for (InlineNode childNode : (Iterable<InlineNode>) element.getChildNodes())
			{
				if (childNode instanceof HtmlElement)
				{
					processElement((HtmlElement) childNode);
				}
			}

			// Runs after the children, so the cell count of a tr is final when columnCount is
			// updated.
			handleEndTag(element);
		}

		context.popElement();
	}

	/**
	 * <p>
	 * Adds the specified cell to the current row. If the current row already holds 63 cells, then this
	 * method returns 'false'. Otherwise, it returns 'true'.
	 * </p>
	 *
	 * 
	 * @return a boolean.
	 */
	private boolean addCell(TableGridCell cell)
	{
		// Returns true when the cell was appended. Once the row holds 63 cells (0x3f), the cell is
		// dropped and false is returned. There must be at least one row, or lastRow fails.
		boolean maxCellsFound = true;

		if (lastRow().size() < 0x3f)
		{
			ListUtils.append(lastRow(), cell);
		}
		else
		{
			maxCellsFound = false;
		}

		return maxCellsFound;
	}

	/**
	 * <p>
	 * Visits the specified tag, and processes the cell tags accordingly.
	 * </p>
	 *
	 * 
	 * @return a boolean.
	 */
	private boolean visitElement(HtmlElement element)
	{
		boolean hasChildren = true;

		// Any index without a case falls to default, and that subtree is skipped.
		switch (tableTags.indexOf(element.getTagName()))
		{
		case 5: // case "thead":
			break;

		case 6: // case "tbody":
			break;

		case 7: // case "tfoot":
			break;

		// Only the first table element descends. A table met later stops at its own tag, so its
		// cells never join this grid.
		case 0: // case "table":
			if (!tableSeen)
			{
				tableSeen = true;
			}
			else
			{
				hasChildren = false;
			}

			break;

		case 1: // case "tr":
		{
			// Each tr opens a new row; following cells are appended to this last row.
			ListUtils.append(rows, new RowCells(element));
			break;
		}

		case 2: // case "th":
		case 3: // case "td":
		{
			String styleValue = element.getAttributes().getAttributeOrDefault("style", "");
			RegexPattern noAlignPattern = new RegexPattern("width:0pt; height:\\d+(\\.\\d+)?pt; border:none");

			// The cell is ignored when it has no own text and its style matches the fixed
			// zero-width pattern. It is also ignored when no tr has been seen yet, since lastRow
			// would fail on an empty list.
			if ((StringUtils.equal(element.ownText(), "")) && (noAlignPattern.matches(styleValue)) || (rows.size() == 0))
			{
				break;
			}

			// Both spans default to 1 when the attribute is absent.
			int colSpan = element.getAttributes().getIntAttribute("colspan", 1);
			int rowSpan = element.getAttributes().getIntAttribute("rowspan", 1);

			TableGridCell cell = new TableGridCell(element);
			// The span stays on the cell so spanRowCells can extend it downward later.
			cell.setSpan(rowSpan);

			if (addCell(cell))
			{
				// Spans are recorded only when the lead cell actually fit into the row.
				if (rowSpan > 1)
				{
					hasRowSpan = true;
				}

				// A colspan of n adds n-1 followers. The lead cell gets start 1, and each follower
				// gets start 2, a prev pointing to the lead and the same row span; colspan 3 gives
				// the lead plus 2 followers. Adding stops early once the row reaches 63 cells.
				if (colSpan > 1)
				{
					cell.setStart(1);

					while (--colSpan > 0)
					{
						TableGridCell multiCell = new TableGridCell();
						multiCell.setStart(2);
						multiCell.setPrev(cell);
						multiCell.setSpan(rowSpan);

						if (!addCell(multiCell))
						{
							break;
						}
					}
				}
			}

			break;
		}

		case 4: // case "caption":
		{
			// Caption content is kept whole; its children are not walked as table parts.
			caption.add(element);
			hasChildren = false;

			break;
		}

		default:
		{
			// Tags outside tableTags add nothing, and their children are not visited.
			hasChildren = false;
		}
		}

		return hasChildren;
	}

	/**
	 * <p>
	 * Updates the columnCount if the end tag is for a HtmlElement row.
	 * </p>
	 *
	 * 
	 * 
	 */
	private void handleEndTag(HtmlElement element)
	{
		switch (tableTags.indexOf(element.getTagName()))
		{
		case 1: // case "tr":
		{
			// columnCount is the widest row seen so far, counted after colspan expansion.
			columnCount = Math.max(columnCount, lastRow().size());
			break;
		}
		}
	}

	/**
	 * <p>
	 * Pads rows that have a number of columns less than the 'columnCount'. The 'columnCount' is the maximum number of columns for all
	 * rows. Rows with missing columns derive their columns from the larger rows, by using dummy cells.
	 * </p>
	 *
	 * 
	 * 
	 */
	private void padRows()
	{
		// Rows already at or above columnCount are left unchanged.
		for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++)
		{
			while (getRow(rowIndex).size() < columnCount)
			{
				ListUtils.append(getRow(rowIndex), new TableGridCell());
			}
		}
	}

	/**
	 * <p>
	 * Sets the row-spans.
	 * </p>
	 *
	 * 
	 * 
	 */
	private void spanRowCells()
	{
		// Columns are walked left to right and rows top to bottom, so placeholders from earlier
		// columns are in place before later columns are read. getColumnCount() is reread on each
		// pass because columnCount grows inside the loop.
		for (int columnIndex = 0; columnIndex < getColumnCount(); columnIndex++)
		{
			for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++)
			{
				RowCells row = getRow(rowIndex);
				if (row.size() > columnIndex)
				{
					TableGridCell cell = row.get(columnIndex);
					// The span is clipped at the bottom of the table: a rowspan of 5 on row index
					// 8 of 10 rows gives 2.
					int rowSpan = Math.min(cell.getSpan(), rows.size() - rowIndex);
					if (rowSpan > 1)
					{
						// End 1 marks the top of a vertical span. The covered cells below get end
						// 2, with next pointing back to this cell.
						cell.setEnd(1);
						for (int offset = 1; offset < rowSpan; offset++)
						{
							int index = rowIndex + offset;
							// A short row is padded up to columnIndex so the placeholder lands in
							// that column.
							if (columnIndex + 1 > getRow(index).size())
							{
								addEmptyCells(index, columnIndex - getRow(index).size() + 1);
							}
							else if (getRow(index).get(columnIndex).getStart() != 2)
							{
								// Reached when the cell in this column is not a colspan follower
								// (start 2); it and later cells shift right. A follower is reused
								// as the placeholder instead.
								insertCell(index, columnIndex, new TableGridCell());
							}

							// Inserting can widen the row past the previous maximum.
							columnCount = Math.max(columnCount, getRow(index).size());

							TableGridCell spanningCell = getRow(index).get(columnIndex);
							spanningCell.setEnd(2);
							spanningCell.setNext(cell);
							// Copying start and prev keeps the colspan markers on the covered
							// rows, so a cell with both spans stays a rectangle.
							spanningCell.setStart(cell.getStart());
							spanningCell.setPrev(cell.getPrev());
						}
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * Returns the RowCells of the last row in the table.
	 * </p>
	 *
	 * 
	 * @return a RowCells.
	 */
	private RowCells lastRow()
	{
		// Fails on an empty rows list; every caller runs only after a tr has been appended.
		return rows.get(rows.size() - 1);
	}

	/**
	 * <p>
	 * Returns the number of rows in this HTMLTable.
	 * </p>
	 *
	 * @return an int.
	 */
	public int getRowCount()
	{
		return rows.size();
	}

	/**
	 * <p>
	 * Returns the cells of the row at the specified index in this HTMLTable.
	 * </p>
	 *
	 * 
	 * @return a RowCells.
	 */
	public RowCells getRow(int rowIndex)
	{
		return rows.get(rowIndex);
	}

	/**
	 * <p>
	 * Returns the caption of the table.
	 * </p>
	 *
	 * @return an InlineList.
	 */
	InlineList getCaption()
	{
		return caption;
	}

	/**
	 * <p>
	 * Returns the number of columns in the table.
	 * </p>
	 *
	 * @return an int.
	 */
	int getColumnCount()
	{
		return columnCount;
	}

}
