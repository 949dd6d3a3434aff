/*
 * Reads one page-layout element into a new PageLayoutInfo and registers it. The element's own
 * attributes are read first with advance, which gives the style its name. Its children are then
 * walked with findElement, sending page-layout-properties to ColumnReader and header-style and
 * footer-style to HeaderFooterReader, all on the single cursor from getXmlReader.
 */
package com.solteto.writer;

import java.io.IOException;
import app.chart.AttributeIndex;

class PageLayoutReader {
    /**
     * The cases in readPageLayoutChildren are positions in this list: 0 page-layout-properties, 1
     * header-style, 2 footer-style.
     */
    private static final AttributeIndex PAGE_LAYOUT_NAMES = new AttributeIndex("page-layout-properties", "header-style", "footer-style");

    static void readPageLayout(OdtDocumentReader odtDocumentReader) throws IOException {
        PageLayoutInfo pageLayoutInfo = new PageLayoutInfo();
        PageLayoutReader.readPageLayoutAttributes(odtDocumentReader, pageLayoutInfo);
        PageLayoutReader.readPageLayoutChildren(odtDocumentReader, pageLayoutInfo);
        // Registration happens only after both passes, so the registry receives the fully read
        // layout.
        odtDocumentReader.getStyleRegistry().addStyle(pageLayoutInfo, odtDocumentReader.isTextStarted(), true);
    }

    private static void readPageLayoutChildren(OdtDocumentReader odtDocumentReader, PageLayoutInfo pageLayoutInfo) throws IOException {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.findElement("page-layout")) {
            String elementName = attributeCursor.getElementName();
            switch (PAGE_LAYOUT_NAMES.indexOf(elementName)) {
                case 0: {
                    ColumnReader.readPageLayoutProperties(odtDocumentReader, pageLayoutInfo);
                    continue;
                }
                case 1: {
                    // The element name is passed on so that one reader serves both header and
                    // footer styles.
                    pageLayoutInfo.setHeaderStyle(HeaderFooterReader.readHeaderFooterProperties(odtDocumentReader, elementName));
                    continue;
                }
                case 2: {
                    pageLayoutInfo.setFooterStyle(HeaderFooterReader.readHeaderFooterProperties(odtDocumentReader, elementName));
                    continue;
                }
            }
            attributeCursor.advance();
        }
    }

    private static void readPageLayoutAttributes(OdtDocumentReader odtDocumentReader, PageLayoutInfo pageLayoutInfo) {
        AttributeCursor attributeCursor = odtDocumentReader.getXmlReader();
        while (attributeCursor.advance()) {
            if ("name".equals(attributeCursor.getElementName())) {
                pageLayoutInfo.setName(attributeCursor.getAttributeValue());
                continue;
            }
            // Only page-usage is reported; attributes other than name and page-usage are ignored.
            if (!"page-usage".equals(attributeCursor.getElementName())) continue;
            odtDocumentReader.reportUnsupportedElement(256, false, "style:page-layout");
        }
    }
}
