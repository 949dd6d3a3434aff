/*
 * Reads row-level properties into a CellStyle. readRowProperties walks the children of the current
 * element and matches each by its position in rowPropertyNames. For trHeight, readRowAttrs walks
 * the element's attributes through advance(). Most entries set a numbered value or an inset on the
 * style. cnfStyle is skipped, and unknown or gridAfter elements are skipped to their end.
 */
package com.solteto.writer;

import java.io.IOException;

import app.chart.AttributeIndex;

class TableRowPropertiesReader {

    /**
     * The case labels in both methods are positions in this table; the last two entries are read
     * as attribute names by readRowAttrs.
     */
    private static final AttributeIndex rowPropertyNames =
			new AttributeIndex("cnfStyle", "divId", "wBefore", "wAfter",
					"gridBefore", "gridAfter", "cantSplit", "trHeight",
					"tblHeader", "tblCellSpacing", "", "annotation", "h-rule", "val");

	/**
	 * h-rule is parsed into the column span and val into the row span. If val appears without
	 * h-rule, the column span is forced to 0. For example, val="300" alone gives row span 300 and
	 * column span 0; with neither attribute, nothing changes.
	 */
	private static void readRowAttrs(CellStyle tp, WordmlElementReader reader) {
		boolean setRowSpan = false;
		boolean setColSpan = false;
		while (reader.advance()) {
			switch (rowPropertyNames.indexOf(reader.getElementName())) {
			case 12: // h-rule
				tp.setColSpan(AlignmentKeywords.parseHeightRule(reader.getAttributeValue()));
				setColSpan = true;
				break;
			case 13: // val
				tp.setRowSpan(reader.getIntAttr());
				setRowSpan = true;
				break;
			}
		}

		if (setRowSpan && !setColSpan)
			tp.setColSpan(0);
	}

	static void readRowProperties(CellStyle cellStyle,
			AbstractDocumentConverter docConverter) throws IOException {
		WordmlElementReader reader = docConverter.getReader();

		// The name is captured before the loop so that findElement stops at the end of this
		// properties element.
		String name = reader.getElementName();
		while (reader.findElement(name)) {
			switch (rowPropertyNames.indexOf(reader.getElementName())) {
			case 0: // cnfStyle
				reader.skipElement();
				break;
			case 1: // divId
				cellStyle.setValue(5015,
						reader.getIntValue());
				break;
			case 2: // wBefore
				cellStyle.setRightInset(reader.readIndentWidth(null));
				break;
			case 3: // wAfter
				cellStyle.setBottomInset(reader.readIndentWidth(null));
				break;
			case 4: // gridBefore
				cellStyle
						.setValue(5104, reader
								.getIntValue());
				break;
			case 5: // gridAfter
				reader.skipToEnd();
				break;
			case 6: // cantSplit
				// The stored flag is the inverse of the element's value: cantSplit true stores
				// false under key 4360.
				cellStyle.setValue(4360, !reader
						.getBoolValue());
				break;
			case 7: // trHeight
				readRowAttrs(cellStyle, reader);
				break;
			case 8: // tblHeader
				cellStyle.setValue(4040, reader
						.getBoolValue());
				break;
			case 9: // tblCellSpacing
				cellStyle
						.setValue(4290, reader
								.readIndentWidth(null));
				break;
			case 10:
				cellStyle.setIndent(AlignmentKeywords.parseJustification(reader
						.getValAttribute(), null));
				break;
			case 11: // annotation
				// Annotation elements are handed to WordElementHandler with the same cell style.
				WordElementHandler.writeElementNoTrack(docConverter, cellStyle);
				break;
			default:
				reader.skipToEnd();
			}
		}
	}

}
