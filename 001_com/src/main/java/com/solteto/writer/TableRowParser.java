/*
 * Builds one table row node. parseRow copies the incoming cell style, makes a StyledElement for
 * the row and makes it the converter's current node. It then reads the row's own attributes, then
 * its children, and finally closes the node and updates the table grids with the converter's
 * comment ranges. parseRowElements and parseRowElement call each other, so the children of an
 * unrecognised wrapper are dispatched as if they were direct row children.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

class TableRowParser {
	/**
	 * Position 0 (rsidTr) is matched as an attribute in parseRow; positions 1 to 15 are matched as
	 * child elements in parseRowElement.
	 */
	private static final AttributeIndex rowTagNames = new AttributeIndex(
			"rsidTr", "tblPrEx", "trPr", "tc", "bookmarkStart", "bookmarkEnd", "commentRangeStart", "commentRangeEnd",
			"permStart", "permEnd", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd",
			"sdt", "customXml");

	static void parseRow(
            AbstractDocumentConverter converter, CellStyle style)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
		// Row settings go into rowStyle, the result of style.copy(), which is both the row
		// element's style and the style handed to its children.
		CellStyle rowStyle = (CellStyle) style.copy();
		StyledElement tr = new StyledElement(converter.getDocument(), rowStyle);

		converter.switchNode(tr);

		WordmlElementReader reader = converter.getReader();
		while (reader.advance()) {
			switch (rowTagNames.indexOf(reader.getLocalName())) {
				case 0:
					int revision = ValueConverter.parseHexValue(reader.getAttributeValue());
					// parseHexValue gives Integer.MIN_VALUE for a value it cannot read, so only a
					// parsed rsidTr is stored at 4400.
					if (revision != Integer.MIN_VALUE) {
						rowStyle.setAttribute(4400,
								Integer.valueOf(revision));
					}
					break;
				default:
					break;
			}
		}
		parseRowElements(converter, rowStyle);
		// The node is closed only after every child has been read, and updateGrids runs after
		// that.
		converter.closeNodeAt(6);
		TableGridWriter.updateGrids(tr, converter.commentRanges);
	}

	/**
	 * The end tag is whatever element the reader is on after moveToElement, so each call reads the
	 * children of that one element up to its own end.
	 */
	static void parseRowElements(
            AbstractDocumentConverter converter, CellStyle style)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		reader.moveToElement();
		String endTag = reader.getLocalName();
		while (reader.findElement(endTag)) {
			parseRowElement(converter, style);
		}
	}

	static void parseRowElement(
            AbstractDocumentConverter converter, CellStyle style)
            throws IOException, IllegalAccessException, InstantiationException,
            NoSuchMethodException, InvocationTargetException,
            ParserConfigurationException, SAXException {
		WordmlElementReader reader = converter.getReader();
		switch (rowTagNames.indexOf(reader.getLocalName())) {
			case 1:
				TblPrParser.parseTblPrEx(converter, style);
				break;
			case 2:
				TableRowPropertyParser.readRowProperties(converter, style);
				break;
			case 3:
				TableCellParser.parseTableCell(converter);
				break;
			case 4:
				BookmarkHandlers.addBookmarkStart(converter);
				break;
			case 5:
				BookmarkHandlers.addBookmarkEnd(converter);
				break;
			case 6:
				CommentHandlers.addHyperlinkText(converter);
				break;
			case 7:
				CommentHandlers.addFieldText(converter);
				break;
			case 8:
				PictureHandler.parseInlinePicture(converter);
				break;
			case 9:
				PictureHandler.parseAnchorPicture(converter);
				break;
			// The flag tells the moveFrom marks (true) from the moveTo marks (false).
			case 10:
				RevisionHandlers.readTextBox(converter, true);
				break;
			case 11:
				RevisionHandlers.readStructuredTag(converter, true);
				break;
			case 12:
				RevisionHandlers.readTextBox(converter, false);
				break;
			case 13:
				RevisionHandlers.readStructuredTag(converter, false);
				break;
			case 14:
				SdtReader.newBuilderFrom(style).parse(converter);
				break;
			case 15:
				AltChunkReader.forStyle(style).read(converter);
				break;
			// Unknown children are not skipped; the recursion reads them through to their end and
			// dispatches their own children with this switch.
			default:
				parseRowElements(converter, style);
				break;
		}
	}

}
