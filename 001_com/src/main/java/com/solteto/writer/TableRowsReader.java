/*
 * Builds one table row node and reads its contents. readTableRows copies the incoming style, opens
 * a StyledElement row with the copy, and reads the row's children through readRowElement. It then
 * closes the node of type 6 and updates the grids and the line-break flag from the finished row.
 * readRowElement picks a handler by the element name's position in tableElementNames. A pending
 * placeholder becomes a field node of type 4 whose children are read inside it, and unknown
 * elements are read as containers with the same style.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import app.chart.AttributeIndex;

class TableRowsReader {
    /**
     * Positions in this table are the case labels in readRowElement.
     */
    private static final AttributeIndex tableElementNames =
            new AttributeIndex("", "", "", "annotation", "permStart", "permEnd");

	static void readTableRows(AbstractDocumentConverter docConverter,
			CellStyle style) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ParserConfigurationException,
			SAXException {
        // The copy keeps property elements read inside this row from changing the caller's style;
        // every child of the row is read with this one copy.
        CellStyle cellStyle = (CellStyle) style.copy();
        StyledElement row =
				new StyledElement(docConverter.getDocument(), cellStyle);
		docConverter.switchNode(row);

		WordmlElementReader reader = docConverter.getReader();

		String name = reader.getElementName();
		// The name is captured first, so the loop ends at the close of this row element.
		while (reader.findElement(name)) {
            readRowElement(docConverter, cellStyle);
        }

		// The row is closed only after every child has been read, and the grid update and
		// line-break flag then work on the complete row.
		docConverter.closeNodeAt(6);

		TableGridWriter.updateGrids(row, docConverter.commentRanges);
		row.updateLineBreakFlag();
	}

	private static void readRowElement(AbstractDocumentConverter docConverter,
			CellStyle style) throws IOException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, ParserConfigurationException,
			SAXException {
		WordmlElementReader reader = docConverter.getReader();

		// A pending placeholder wraps the following elements in a field node, and the children are
		// read with the same row style.
		if (docConverter.hasPendingText()) {
			FieldCode fieldCode = PlaceholderReader.readPlaceholder(
					docConverter, 4);

			docConverter.switchNode(fieldCode);

			while (reader.findElement(fieldCode.childText())) {
                readRowElement(docConverter, style);
            }

			// Unlike the body reader, this closes the field node without first checking that it is
			// still current.
			docConverter.closeNodeAt(28);
			return;
		}

		switch (tableElementNames.indexOf(reader.getElementName())) {
		case 0:
			TablePropertiesReader.parseTblPrEx(style, docConverter);
			break;
		case 1:
			TableRowPropertiesReader.readRowProperties(style, docConverter);
			break;
		case 2:
			TableCellParser.parseTableCell(docConverter);
			break;
		case 3: // annotation
			WordElementHandler.readTopLevelElement(docConverter);
			break;
		case 4: // permStart
			PictureHandler.parseInlinePicture(docConverter);
			break;
		case 5: // permEnd
			PictureHandler.parseAnchorPicture(docConverter);
			break;
		default:
			// Unknown elements are treated as containers: their children are read recursively
			// until the element's end, so the cells inside them are still reached.
			String name = reader.getElementName();
			while (reader.findElement(name))
				readRowElement(docConverter, style);
		}
	}
}
