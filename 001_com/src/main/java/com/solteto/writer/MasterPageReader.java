/*
 * Reads one style:master-page element into a MasterPage and adds it to the reader's style cache.
 * readMasterPage reads the attributes first, so the page layout name is known when
 * readStyleAttachment looks up the layout style. The page is then cached before its children are
 * read. Header and footer children go to HeaderFooterConverter, drawing and animation children are
 * reported as unsupported, and anything else is skipped.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.ListUtils;
import java.io.IOException;

class MasterPageReader {
    private static final AttributeIndex pageAttributeNames = new AttributeIndex("page-layout-name", "next-style-name", "style-name");

    static void readMasterPage(OdtDocumentReader reader) throws IOException {
        MasterPage page = new MasterPage();
        MasterPageReader.readMasterPageAttributes(reader, page);
        MasterPageReader.readStyleAttachment(reader, page);
        ListUtils.addItem(reader.getStyleCache(), page);
        MasterPageReader.readMasterPageChildren(reader, page);
    }

    /**
     * Resolves the page layout name through findStyleScoped. When that name gives a PageLayoutInfo
     * with columns, the layout Group is built from those columns; otherwise an empty Group is
     * used. Either way the page always ends up with a non-null layout, which linkMasterPages
     * relies on.
     */
    private static void readStyleAttachment(OdtDocumentReader reader, MasterPage page) {
        PageLayoutInfo layoutInfo = 
                (PageLayoutInfo)Casts.cast(reader.getStyleRegistry().findStyleScoped(page.getPageLayoutName(), null, reader.isTextStarted(), true) , PageLayoutInfo.class);
        if (layoutInfo != null) {
            if (layoutInfo.getColumns() != null) {
                page.setLayout(new Group(reader.getDocument(), layoutInfo.getColumns()));
                return;
            }
        }

        page.setLayout(new Group(reader.getDocument()));
    }

    private static boolean isHeaderFooter(String name) {
        return ("header".equals(name) || "header-left".equals(name)) || ("footer".equals(name) || "footer-left".equals(name));
    }

    private static boolean isDrawingElement(String name) {
        // True for any of the listed animation, media, shape, form or notes element names; the
        // negated conjunction reduces to an OR over all of them.
        boolean result = !("animate".equals(name) || "animateColor".equals(name)) && !("animateMotion".equals(name) || "animateTransform".equals(name)) && (!"audio".equals(name) && !"command".equals(name) && !"iterate".equals(name) && !"par".equals(name) && !"seq".equals(name) && !"set".equals(name) && !"transitionFilter".equals(name) && !"scene".equals(name)) && (!"a".equals(name) && !"caption".equals(name) && !"circle".equals(name) && !"connector".equals(name) && !"control".equals(name) && !"custom-shape".equals(name) && !"ellipse".equals(name) && !"frame".equals(name) && !"g".equals(name) && !"layer-set".equals(name) && !"line".equals(name) && !"measure".equals(name)) && (!"page-thumbnail".equals(name) && !"path".equals(name) && !"polygon".equals(name) && !"polyline".equals(name) && !"rect".equals(name) && !"regular-polygon".equals(name)) && (!"forms".equals(name) && !"notes".equals(name)) ? false : true;
        return result;
    }

    private static void readMasterPageChildren(OdtDocumentReader reader, MasterPage page) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while(cursor.findElement("master-page")) {
            String name = cursor.getElementName();
            if (MasterPageReader.isDrawingElement(name)) {
                reader.reportUnsupportedElement(1, true, "style:master-page");
                continue;
            }

            if (MasterPageReader.isHeaderFooter(name)) {
                HeaderFooterConverter.convertHeaderFooter(reader, page, name);
                continue;
            }

            cursor.skipToEnd();
        }

    }

    private static void readMasterPageAttributes(OdtDocumentReader reader, MasterPage page) {
        AttributeCursor cursor = reader.getXmlReader();
        while(cursor.advance()) {
            if (OdtDocumentReader.readStyleNameAttribute(cursor, page)) {
                continue;
            }

            // Attributes taken by readStyleNameAttribute never reach this switch. next-style-name
            // has its escapes decoded, while page-layout-name is stored as written. style-name is
            // reported as unsupported.
            switch(MasterPageReader.pageAttributeNames.indexOf(cursor.getElementName())) {
                case 0: {
                    page.setPageLayoutName(cursor.getAttributeValue());
                    continue;
                }
                case 1: {
                    page.setNextStyleName(OdfValueConverter.decodeEscapes(cursor.getAttributeValue()));
                    continue;
                }
                case 2: {
                    reader.reportUnsupportedElement(256, false, "style:master-page");
                    continue;
                }
            }
        }

    }
}
