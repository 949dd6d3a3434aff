/*
 * Represents a table whose formatting is stored on its rows: setters write one property key to
 * every row, walking from the first child through getPrevious, and getters read it from the first
 * row, falling back to the CellStyle default when there are no rows. Setting formatting on a table
 * with no rows throws. Beyond the property accessors, the class converts between two row-property
 * layouts, merges horizontally spanned cells, repairs vertical merges after layout, and reports
 * measures such as the widest row and the column count. Margins, spacing and indent are stored as
 * integers that the getters convert with Units.twentiethsToPoints.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.IntIntMap;
import app.chart.IntObjectMap;
import app.chart.IntObjectMapEnumerator;
import app.chart.Units;

public class Table extends ParentElement {
	/**
	 * Built lazily by getRowCollection and cleared in clones, so each copy builds its own view.
	 */
	private StyledElementList rows;
	/**
	 * Created on first use by getOptions.
	 */
	private CellStyle options;

	public Table(DocumentBase document) {
		super(document);
	}

	/**
	 * Reads key 4180 from the first row: 3 is written as 4010 = 2 and 2 as 4010 = 1; any other
	 * value leaves 4010 unchanged. Then the listed keys are removed from every row.
	 */
	private void migrateFromLegacy() {
		CellStyle properties = this.childText().getProperties();
		int type = ((Integer)properties.getValueOrDefault(4180)).intValue();
		if (type == 3) {
			this.applyProperty(4010, Integer.valueOf(2));
		} else if (type == 2) {
			this.applyProperty(4010, Integer.valueOf(1));
		}

		this.removeRowProperty(4170);
		this.removeRowProperty(4160);
		this.removeRowProperty(4150);
		this.removeRowProperty(4190);
		this.removeRowProperty(4210);
		this.removeRowProperty(4270);
		this.removeRowProperty(4350);
		this.removeRowProperty(4180);
		this.removeRowProperty(4200);
	}

	/**
	 * Writes fixed values for five keys on every row, maps 4010 to 4180 (2 becomes 3, 1 becomes 2)
	 * and stores the indent 4340 minus one as 4170, so 720 becomes 719.
	 */
	private void migrateToLegacy() {
		CellStyle properties = this.childText().getProperties();
		this.applyProperty(4160, Integer.valueOf(2));
		this.applyProperty(4190, Integer.valueOf(0));
		this.applyProperty(4210, Integer.valueOf(180));
		this.applyProperty(4270, Integer.valueOf(180));
		this.applyProperty(4350, Boolean.valueOf(false));
		// 4010 must be read before the removal below clears it from every row; the same holds for
		// 4340.
		int type = ((Integer)properties.getValueOrDefault(4010)).intValue();
		if (type == 2) {
			this.applyProperty(4180, Integer.valueOf(3));
		} else if (type == 1) {
			this.applyProperty(4180, Integer.valueOf(2));
		}

		this.removeRowProperty(4010);
		if (properties.isSet(4340)) {
			this.applyProperty(4170, Integer.valueOf((Integer)properties.get(4340) - 1));
		}

		this.removeRowProperty(4340);
	}

	/**
	 * For key 4005 each row first goes through preserveRowProperties, which clears that row's
	 * properties apart from four kept keys, before the new value is set.
	 */
	private void applyProperty(int key, Object value) {
		if (this.childText() == null) {
			throw new IllegalStateException("Formatting cannot be applied because the table is empty. Add at least one row to the table first.");
		} else {
			for(StyledElement row = this.childText(); row != null; row = row.getPrevious()) {
				if (key == 4005) {
					this.preserveRowProperties(row);
				}

				row.getProperties().set(key, value);
			}

		}
	}

	private static void applyMinimumRowHeight(StyledElement row) throws IOException {
		// Height is 23 times the font size (points) of the first cell's last paragraph mark,
		// truncated. A 12 pt font gives 276.
		row.getProperties().set(4120, Integer.valueOf((int)(23 * row.getBeforeContent().getLastParagraph().createFormatter().getFontSizeValue())));
		row.getProperties().set(4110, Integer.valueOf(0));
	}

	/**
	 * Saves the raw values of keys 4120, 4110, 4240 and 4230, clears the row, removes cell key
	 * 3060 from every cell of the table, then puts back only the saved values that were present.
	 */
	void preserveRowProperties(StyledElement row) {
		Object minHeight = row.getProperties().getRawValue(4120);
		Object readOnly = row.getProperties().getRawValue(4110);
		Object repeatHeader = row.getProperties().getRawValue(4240);
		Object borders = row.getProperties().getRawValue(4230);
		row.clearProperties();
		this.removeCellProperty(3060);
		if (minHeight != null) {
			row.getProperties().putValue(4120, minHeight);
		}

		if (readOnly != null) {
			row.getProperties().putValue(4110, readOnly);
		}

		if (repeatHeader != null) {
			row.getProperties().putValue(4240, repeatHeader);
		}

		if (borders != null) {
			row.getProperties().putValue(4230, borders);
		}

	}

	private void removeCellProperty(int key) {
		for(StyledElement row = this.childText(); row != null; row = row.getPrevious()) {
			for(CellElement cell = row.getBeforeContent(); cell != null; cell = cell.getOwner()) {
				cell.getAttributes().remove(key);
			}
		}

	}

	private void removeRowProperty(int key) {
		for(StyledElement row = this.childText(); row != null; row = row.getPrevious()) {
			row.getProperties().remove(key);
		}

	}

	/**
	 * Reads from the first row only, so a value set directly on later rows is not seen.
	 */
	private Object getProperty(int key) {
		StyledElement row = this.childText();
		return row != null ? row.getProperties().getValueOrDefault(key) : CellStyle.defaultValue(key);
	}

	public boolean isAutoFit() {
		return ((Boolean)this.getProperty(4380)).booleanValue();
	}

	public double getLeftMargin() {
		return Units.twentiethsToPoints(((Integer)this.getProperty(4020)).intValue());
	}

	public double getRightMargin() {
		return Units.twentiethsToPoints(((Integer)this.getProperty(4320)).intValue());
	}

	public double getTopMargin() {
		return Units.twentiethsToPoints(((Integer)this.getProperty(4300)).intValue());
	}

	public double getBottomMargin() {
		return Units.twentiethsToPoints(((Integer)this.getProperty(4310)).intValue());
	}

	public double getCellSpacing() {
		return Units.twentiethsToPoints(((Integer)this.getProperty(4290)).intValue());
	}

	public double getIndent() {
		return Units.twentiethsToPoints(((Integer)this.getProperty(4340)).intValue());
	}

	public DocumentStyle getStyle() throws IOException {
		return this.getDocument().getSections().getStyleOrDefault(this.getMode(), 11);
	}

	int getMode() {
		return ((Integer)this.getProperty(4005)).intValue();
	}

	/**
	 * True only when the table has rows and the first row has any border set.
	 */
	boolean hasFirstRowHeader() {
		return this.getRowCollection().getCount() > 0 && this.getRowCollection().getElementAt(0).getProperties().hasAnyBorder();
	}

	CellStyle getOptions() {
		if (this.options == null) {
			this.options = new CellStyle();
		}

		return this.options;
	}

	/**
	 * Sums the cell widths of each row and keeps the largest sum; the loop's update clause adds
	 * each cell's width after it is fetched. Rows of 2000 + 3000 and of 4500 give 5000.
	 */
	int getMaxRowWidth() {
		if (this.getRowCollection().getCount() == 0) {
			return 0;
		} else {
			int rowWidth = 0;
			Iterator rowIterator = this.getRowCollection().iterator();

			while(rowIterator.hasNext()) {
				StyledElement row = (StyledElement)rowIterator.next();
				int cellSpacing = 0;

				CellElement cell;
				for(Iterator cellIterator = row.getStyleList().iterator(); cellIterator.hasNext(); cellSpacing += cell.getAttributes().getWidth()) {
					cell = (CellElement)cellIterator.next();
				}

				rowWidth = Math.max(rowWidth, cellSpacing);
			}

			return rowWidth;
		}
	}

	/**
	 * Returns true at the first row that is not collapsed; false when there are no rows or every
	 * row is collapsed.
	 */
	boolean hasFixedLayout() {
		Iterator rowIterator = this.getRowCollection().iterator();

		StyledElement row;
		do {
			if (!rowIterator.hasNext()) {
				return false;
			}

			row = (StyledElement)rowIterator.next();
		} while(row.getProperties().isCollapsed()); // 4240 autofit; a fixed layout stores false

		return true;
	}

	/**
	 * Out-of-range row or column indexes give null instead of throwing.
	 */
	CellElement getCell(int columnIndex, int rowIndex) {
		if (rowIndex >= 0 && rowIndex < this.getRowCollection().getCount()) {
			ShapeList row = this.getRowCollection().getElementAt(rowIndex).getStyleList();
			return columnIndex >= 0 && columnIndex < row.getCount() ? row.getShape(columnIndex) : null;
		} else {
			return null;
		}
	}

	@Override
	AbstractNode cloneWithVisitor(boolean preserveParent, Codec includeText) throws IOException {
		// The copy must not reuse this table's row view, so it is reset and rebuilt on demand.
		Table copy = (Table)super.cloneWithVisitor(preserveParent, includeText);
		copy.rows = null;
		return copy;
	}

	public void setLeftMargin(double value) {
		this.applyProperty(4020, Integer.valueOf(Units.twentiethsRounded(value)));
	}

	public void setType(int value) {
		this.applyProperty(4010, Integer.valueOf(value));
	}

	public void setBorder(WidthValue value) {
		this.applyProperty(4230, value);
	}

	/**
	 * Only a table style (type 3) of this document is accepted; its index is stored as the mode
	 * key 4005, which goes through the row reset in applyProperty.
	 */
	public void setStyle(DocumentStyle value) {
		if (value == null) {
			throw new IllegalArgumentException("value");
		} else if (value.getDocument() != this.getDocument()) {
			throw new IllegalArgumentException("This style belongs to a different document.");
		} else if (value.getStyleType() != 3) {
			throw new IllegalArgumentException("This style is not a table style.");
		} else {
			this.setMode(value.getStyleIndex());
		}
	}

	public void setRepeatHeader(boolean value) {
		this.applyProperty(4240, Boolean.valueOf(value));
	}

	@Override
	public boolean accept(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return this.acceptVisitor(visitor);
	}

	@Override
	boolean canContain(AbstractNode element) {
		return NodeUtils.isCharType3(element);
	}

	@Override
	int visitStatus(DrawingVisitor visitor) throws IOException {
		return visitor.visit(this);
	}

	public StyledElement childText() {
		return (StyledElement)this.firstChildOrNull();
	}

	public void setRightMargin(double value) {
		this.applyProperty(4320, Integer.valueOf(Units.twentiethsRounded(value)));
	}

	// Mode 1 converts the formatting to the legacy row properties.
	public void convertFormatting(int mode) {
		// Every value other than 1 takes the reverse conversion.
		if (mode == 1) {
			this.migrateToLegacy();
		} else {
			this.migrateFromLegacy();
		}

	}

	public void setAutoFit(boolean valueValue) {
		this.applyProperty(4380, Boolean.valueOf(valueValue));
	}

	@Override
	int visitCode(DrawingVisitor visitor) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return visitor.leave(this);
	}

	public StyledElement getLastRow() {
		return (StyledElement)this.lastChildOrNull();
	}

	public void setTopMargin(double value) {
		this.applyProperty(4300, Integer.valueOf(Units.twentiethsRounded(value)));
	}

	void setMode(int value) {
		this.applyProperty(4005, Integer.valueOf(value));
	}

	public StyledElementList getRowCollection() {
		if (this.rows == null) {
			this.rows = new StyledElementList(this);
		}

		return this.rows;
	}

	public void setBottomMargin(double value) {
		this.applyProperty(4310, Integer.valueOf(Units.twentiethsRounded(value)));
	}

	public void setCellSpacing(double value) {
		this.applyProperty(4290, Integer.valueOf(Units.twentiethsRounded(value)));
	}

	/**
	 * Returns at the first row that has a cell, passing over rows with no cells.
	 */
	boolean hasAnyCell() {
		Iterator rowIterator = this.getRowCollection().iterator();

		while(rowIterator.hasNext()) {
			StyledElement row = (StyledElement)rowIterator.next();
			Iterator cellIterator = row.getStyleList().iterator();
			if (cellIterator.hasNext()) {
				CellElement child = (CellElement)cellIterator.next();
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts cells per row; spans are not taken into account.
	 */
	int getMaxColumnCount() {
		int count = 0;

		for(StyledElement row = this.childText(); row != null; row = row.getPrevious()) {
			count = Math.max(count, row.getStyleList().getCount());
		}

		return count;
	}

	public void setIndent(double value) {
		this.applyProperty(4340, Integer.valueOf(Units.twentiethsRounded(value)));
	}

	DoubleSize buildLayout() throws IOException {
		return (new TableWidthCalculator(this)).computeLayout();
	}

	/**
	 * Walks each row's cells via getOwner. Span 0 ends any merge; span 1 starts one, is reset to 0
	 * and remembered; span 2 continues the remembered cell, which gains its width and any property
	 * it lacks, and the continuing cell is removed. A span-2 cell with no start before it is
	 * simply reset to 0, and any other span throws. Example: a 1000-wide start followed by two
	 * continuing 500-wide cells leaves one 2000-wide cell.
	 */
	void mergeCells() {
		for(StyledElement row = this.childText(); row != null; row = row.getPrevious()) {
			CellElement rowCell = row.getBeforeContent();
			CellElement previousSibling = null;

			while(rowCell != null) {
				switch(rowCell.getAttributes().getSpan()) {
				case 0:
					previousSibling = null;
					break;
				case 1:
					rowCell.getAttributes().setSpan(0);
					previousSibling = rowCell;
					break;
				case 2:
					if (previousSibling != null) {
						previousSibling.getAttributes().setWidth(previousSibling.getAttributes().getWidth() + rowCell.getAttributes().getWidth());
						// Descriptors are summed only when the continuing cell has a width and
						// both are in points, and the sum is stored via WidthValue.fromTwips.
						if (rowCell.getAttributes().getWidth() != 0 && previousSibling.getAttributes().getDescriptor().isPoints() && rowCell.getAttributes().getDescriptor().isPoints()) {
							int width = previousSibling.getAttributes().getDescriptor().getRawMeasure() + rowCell.getAttributes().getDescriptor().getRawMeasure();
							previousSibling.getAttributes().setDescriptorOnly(WidthValue.fromTwips(width));
						}

						Iterator propertyIterator = CellProperties.factory.keyCollection().iterator();

						while(propertyIterator.hasNext()) {
							int property = ((Integer)propertyIterator.next()).intValue();
							if (rowCell.getAttributes().has(property) && !previousSibling.getAttributes().has(property)) {
								previousSibling.getAttributes().set(property, rowCell.getAttributes().get(property));
							}
						}

						rowCell.removeFromParent();
						// The walk continues from the start cell, so its next getOwner step moves
						// past the removed cell and further continuations still find their start.
						rowCell = previousSibling;
						break;
					}

					rowCell.getAttributes().setSpan(0);
					break;
				default:
					throw new IllegalStateException("Unknown cell merge type.");
				}

				rowCell = rowCell.getOwner();
			}
		}

	}

	/**
	 * Runs only when hasNextSiblingLeft is true and the metrics have offsets. Rows are laid out
	 * one by one while vertically merged cells are tracked by starting column: a merged cell
	 * becomes a start (1) unless the previous row had a merged cell at the same column with the
	 * same span. After each row, starts in the previous row with no merged cell at that column in
	 * this row are reset to 0, and starts left in getLastRow's cells are reset at the end, so a
	 * start never stands alone.
	 */
	void resizeColumns() throws IOException {
		if (this.hasNextSiblingLeft()) {
			LineMetrics metrics = new LineMetrics(this);
			if (metrics.getOffsets().length != 0) {
				IntIntMap vMergeMapTop = new IntIntMap();
				IntObjectMap vMergeMapTail = new IntObjectMap();
				StyledElement row = this.childText();

				while(row != null) {
					metrics.layoutLine(row);
					IntIntMap vMergeMapBottom = new IntIntMap();
					IntObjectMap vMergeMapTailEnd = new IntObjectMap();
					// The starting column of the row comes from the metrics after layoutLine, and
					// each cell's span is added to it.
					int columnCount = metrics.getLineIndex();

					for(CellElement current = row.getBeforeContent(); current != null; current = current.getOwner()) {
						int columnSpan = metrics.nextGlyph();
						if (current.getAttributes().getVerticalMerge() != 0) {
							int previous = vMergeMapTop.get(columnCount);
							// A merged cell that does not continue a cell of the same span above starts a new merge.
							if (IntIntMap.isMissing(previous) || previous != columnSpan) {
								current.getAttributes().setVerticalMerge(1);
							}

							// applyMinimumRowHeight sets key 4110, so a single-cell row gets its
							// minimum height at most once.
							boolean adaptable = !row.getProperties().isSet(4110) && row.getStyleList().getCount() == 1;
							if (adaptable) {
								applyMinimumRowHeight(row);
							}

							vMergeMapBottom.add(columnCount, columnSpan);
							vMergeMapTailEnd.add(columnCount, current);
						}

						columnCount += columnSpan;
					}

					IntObjectMapEnumerator enumerator = vMergeMapTail.enumerator();

					while(enumerator.moveNext()) {
						CellElement orphan = (CellElement)enumerator.currentValue();
						if (orphan.getAttributes().getVerticalMerge() == 1 && vMergeMapTailEnd.get(enumerator.currentKey()) == null) {
							orphan.getAttributes().setVerticalMerge(0);
						}
					}

					row = row.getPrevious();
					// This row's maps become the previous-row maps for the next iteration.
					vMergeMapTail = vMergeMapTailEnd;
					vMergeMapTop = vMergeMapBottom;
				}

				for(CellElement current = this.getLastRow().getBeforeContent(); current != null; current = current.getOwner()) {
					if (current.getAttributes().getVerticalMerge() == 1) {
						current.getAttributes().setVerticalMerge(0);
					}
				}

			}
		}
	}

	@Override
	public int getNodeType() {
		return 5;
	}

	/**
	 * 0 with no rows; otherwise computed from the first row's properties and the attributes of its
	 * getBeforeContent cell.
	 */
	int getLayoutWidth() {
		StyledElement row = this.childText();
		if (row == null) {
			return 0;
		} else {
			CellProperties cellProperties = row.getBeforeContent().getAttributes();
			return row.getProperties().getAvailableWidth(cellProperties, this.usesTableGrid());
		}
	}

	/**
	 * True when the parent node or ancestor has node type 7.
	 */
	boolean usesTableGrid() {
		return this.getParentNodeOrAncestor().getNodeType() == 7;
	}

	public int getType() {
		return ((Integer)this.getProperty(4010)).intValue();
	}

	public boolean isRepeatHeader() {
		return ((Boolean)this.getProperty(4240)).booleanValue();
	}

	public WidthValue getBorder() {
		return (WidthValue)this.getProperty(4230);
	}

	public void setBidi(boolean value) {
		this.applyProperty(4380, Boolean.valueOf(value));
	}

	public boolean isBidi() {
		return ((Boolean)this.getProperty(4380)).booleanValue();
	}

	// Key 4010 holds the alignment.
	public void setAlignment(int value) {
		this.setType(value);
	}

	public StyledElement getFirstRow() {
		return this.childText();
	}
}
