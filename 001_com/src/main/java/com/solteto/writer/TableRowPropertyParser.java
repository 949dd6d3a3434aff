/*
 * Reads a trPr element into a CellStyle. readRowProperties matches each child name against
 * rowPropNames and stores a value under a numeric key or through a setter. trHeight is passed to
 * readCellWidth, which reads its hRule and val attributes, and names not listed are skipped.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class TableRowPropertyParser {
	private static final AttributeIndex rowPropNames = new AttributeIndex(
            "cnfStyle", "divId", "wBefore", "wAfter", "gridBefore", "gridAfter", "cantSplit", "trHeight",
            "tblHeader", "tblCellSpacing", "jc", "trPrChange", "del", "ins", "hidden", "hRule", "val");

	/**
	 * The rowSpan flag records that hRule was seen and the colSpan flag that val was. For example,
	 * val="300" with no hRule calls setRowSpan(300), and then setColSpan(0) runs after the loop.
	 * rowSpan() is then 300, so 4120 stays.
	 */
	private static void readCellWidth(CellStyle style, WordmlElementReader reader) {
		boolean colSpan = false;
		boolean rowSpan = false;
		while (reader.advance()) {
			switch (rowPropNames.indexOf(reader.getLocalName())) {
				case 15:
					style.setColSpan(AlignmentKeywords.parseHeightRule(reader.getAttributeValue()));
					rowSpan = true;
					continue;
				case 16:
					// A val starting with a space is ignored, leaving the row span and its flag
					// unchanged.
					if (!reader.getAttributeValue().startsWith(" ")) {
						style.setRowSpan(reader.getIntAttr());
						colSpan = true;
					}
				default:
					continue;
			}
		}

		if (colSpan && !rowSpan) {
			style.setColSpan(0);
		}
		// A row span of 0 with a column span of 1 resets the column span to 0 and removes 4120.
		if (style.rowSpan() == 0 && style.colSpan() == 1) {
			style.setColSpan(0);
			style.remove(4120);
		}
	}

	static void readRowProperties(AbstractDocumentConverter converter, CellStyle style)
            throws IOException {
		WordmlElementReader reader = converter.getReader();
		while (reader.findElement("trPr")) {
			switch (rowPropNames.indexOf(reader.getLocalName())) {
				case 0:
					reader.skipElement();
					continue;
				case 1:
					style.setAttribute(5015, Integer.valueOf(reader.getIntValue()));
					continue;
				case 2:
					style.setRightInset(reader.readIndentWidth(converter.getOptions()));
					continue;
				case 3:
					style.setBottomInset(reader.readIndentWidth(converter.getOptions()));
					continue;
				case 4:
					style.setAttribute(5104,
							Integer.valueOf(reader.getIntValue()));
					continue;
				case 5:
					style.setAttribute(5105, Integer.valueOf(reader.getIntValue()));
					continue;
				case 14:
					// Presence alone stores true at 4520; the element's value is not read.
					style.setAttribute(4520, Boolean.valueOf(true));
					continue;
				case 6:
					// Stored inverted: cantSplit true puts false at 4360.
					style.setAttribute(4360,
							Boolean.valueOf(!reader.getBoolValue()));
					continue;
				case 7:
					readCellWidth(style, reader);
					continue;
				case 8:
					style.setAttribute(4040,
							Boolean.valueOf(reader.getBoolValue()));
					continue;
				case 9:
					style.setAttribute(4290, Integer.valueOf(reader.readIndentWidth(converter.getOptions())));
					continue;
				case 12:
					// del passes 1 and ins passes 0 to readTrackedRun.
					RevisionHandlers.readTrackedRun(converter, style, 1);
					continue;
				case 13:
					RevisionHandlers.readTrackedRun(converter, style, 0);
					continue;
				case 11:
					RevisionHandlers.readParagraphRunStyle(converter, style);
					continue;
				case 10:
					style.setIndent(AlignmentKeywords.parseJustification(reader.getValAttribute(),
							converter.getOptions()));
					continue;
				default:
					// Unlisted names are skipped, and so are hRule and val when they appear
					// directly under trPr; they are read only inside trHeight.
					reader.skipElement();
			}
		}
	}
}
