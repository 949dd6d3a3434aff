/*
 * Computes a table's preferred width from its first and last cells' margins and spacings. Each
 * value is resolved from the cell, then the table style, then its style sheet chain, then a
 * default. The result depends on the grid flag or on the kind of the table's width value. Separate
 * helpers sum border widths and spacing for a table's height and a cell's vertical extent.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.MathUtil;
import app.chart.Casts;
import app.chart.NumberUtils;
import app.chart.Units;

class WidthCalculator2 {
	static int computePreferredWidth(Table table) throws IOException {
		CellElement firstCell = table.childText().getFirstCell();
		int marginStart = readMarginStart(firstCell);
		int spacingStart = readSpacingStart(firstCell);
		CellElement lastCell = table.childText().getLastCell();
		int marginEnd = readMarginEnd(lastCell);
		int spacingEnd = readSpacingEnd(lastCell);
		int spacing = computeSpacing(table, spacingEnd, spacingStart);
		// Each side contributes the larger of half its spacing and its margin; e.g. spacing 200
		// with margin 50 gives 100, and spacing 40 with margin 108 gives 108.
		int total = Math.max(spacingStart / 2, marginStart) + Math.max(spacingEnd / 2, marginEnd) + spacing;
		int available = Units.twentiethsRounded(TableWidthCalculator.availableWidthOf(table));
		double width;
		// The cases are tried in order: grid, auto, points, percent. Any other width kind throws
		// IllegalStateException.
		if(table.usesTableGrid()) {
			width = (double)(spacing + available);
			// The parent node is cast to CellElement, so this branch expects the table to sit
			// inside a cell.
			CellElement owner = (CellElement)table.getParentNodeOrAncestor();
			// When the owner's table has a fixed layout, its cell cannot widen, so the owner's
			// margins and the half spacings are taken off the grid width.
			if(owner.childText().hasFixedLayout()) {
				int ownerMargin = readMarginStart(owner);
				width -= (double)(readMarginEnd(owner) + ownerMargin) + (double)(spacingStart / 2 + spacingEnd / 2);
			}
		} else if(table.getBorder().isAuto()) {
			// E.g. available 9000, indent 360 and total 200 give 8840.
			width = (double)(available - Units.twentiethsRounded(table.getIndent())) + (double)total;
		} else if(table.getBorder().isPoints()) {
			// Raw points never go below total plus available.
			width = Math.max(table.getBorder().getRawValue(), total + available);
		} else {
			if(!table.getBorder().isPercent()) {
				throw new IllegalStateException("Unknown Preferred width.");
			}

			// E.g. available 9000, total 200 and value 50 give 4600.
			width = (available + total) * table.getBorder().getValue() / 100.0D;
		}

		// Clamps to 15 to 31680 before rounding; e.g. 40000 becomes 31680.
		return (int)NumberUtils.roundToLong(MathUtil.clamp(width, 15.0D, 31680.0D));
	}

	private static int computeSpacing(Table table, int start, int end) {
		int spacing = table.childText().getAttributes().spacing();
		// Zero table spacing gives 0 whatever the cell spacings are. Otherwise, e.g. spacing 10
		// with cell spacings 20 and 30 gives 90. The sum is symmetric, so the swapped argument
		// order at the call does not change it.
		return spacing != 0?spacing * 4 + (end + start):0;
	}

	/**
	 * Counts the cell plus each following cell whose horizontal merge (span key 3040) is 2, which
	 * continues the merge, stopping at the first one that is not.
	 */
	static int countLevels(CellElement cell) {
		// Starts at 1 for the cell itself, then adds one per owner whose span is 2.
		int level = 1;
		CellElement parent = cell.getOwner();

		while(parent != null && parent.getAttributes().getSpan() == 2) {
			++level;
			parent = parent.getOwner();
		}

		return level;
	}

	// Walks up the base-style chain until the value is set, falling back to the default.
	private static Object resolveValue(StyleSheet properties, int index) throws IOException {
		// A based-on index of 4095 ends the chain.
		return properties.getTopRows().isSet(index)?properties.getTopRows().get(index):(properties.getBasedOnIndex() != 4095?resolveValue((StyleSheet)properties.getStyleSheet().fetchByIdentifier(properties.getBasedOnIndex(), false), index):CellStyle.defaultValue(index));
	}

	private static Object resolveAttribute(CellElement cell, int index, int fallbackIndex) throws IOException {
		StyleCollection styles = cell.getDocument().getSections();
		CellStyle style = cell.childText().childText().getAttributes();
		// The cell's own value, read at fallbackIndex, wins. Then comes the table style's lookup
		// at index, then the style sheet chain, then the default.
		Object value = cell.getAttributes().get(fallbackIndex);
		if(value == null) {
			value = style.lookup(index);
			if(value == null) {
				StyleSheet properties = (StyleSheet)Casts.cast(styles.fetchByIndex(style.scale(), false), StyleSheet.class);
				if(properties != null) {
					value = resolveValue(properties, index);
				} else {
					// Used when no style sheet is found for the table style's scale() index.
					value = CellStyle.defaultValue(index);
				}
			}
		}

		return value;
	}

	static double computeHeight(Table table) throws IOException {
		// Borders 1 and 2, plus one cell spacing per column and one more; e.g. spacing 2 with 3
		// columns adds 8.
		return table.childText().getStyleAccessor().getStyleCache().borderAt(1).getWidth() + table.childText().getStyleAccessor().getStyleCache().borderAt(2).getWidth() + table.getCellSpacing() * (table.getMaxColumnCount() + 1);
	}

	static double computeExtent(CellElement cell) throws IOException {
		CellPropertyAccessor properties = cell.getShapeProperties();
		// Top and bottom margins plus the widths of the text box's borders 1 and 2.
		double extent = properties.getBottomMargin() + properties.getTopMargin() + properties.getTextBox().borderAt(1).getWidth();
		return properties.getTextBox().borderAt(2).getWidth() + extent;
	}

	private static int readSpacingStart(CellElement cell) throws IOException {
		// Spacing comes from a border's width, rounded by Units.twentiethsRounded, while the
		// margins below are read as raw integers.
		return Units.twentiethsRounded(((BorderAttributes)resolveAttribute(cell, 4060, 3120)).getWidth());
	}

	private static int readSpacingEnd(CellElement cell) throws IOException {
		return Units.twentiethsRounded(((BorderAttributes)resolveAttribute(cell, 4080, 3140)).getWidth());
	}

	private static int readMarginStart(CellElement cell) throws IOException {
		return ((Integer)resolveAttribute(cell, 4020, 3090)).intValue();
	}

	private static int readMarginEnd(CellElement cell) throws IOException {
		return ((Integer)resolveAttribute(cell, 4320, 3100)).intValue();
	}
}
