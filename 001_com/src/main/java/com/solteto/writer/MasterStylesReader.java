/*
 * Reads the master-styles element. Each master-page child goes to MasterPageReader, handout-master
 * and layer-set are reported as unsupported, and other children are skipped. After the loop,
 * linkMasterPages fills in each page that names a next style from that next page, so linking
 * always sees the full set of cached pages.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Strings;
import java.io.IOException;
import java.util.Iterator;

class MasterStylesReader {
    private static final AttributeIndex masterStyleNames = new AttributeIndex("master-page", "handout-master", "layer-set");

    static void readMasterStyles(OdtDocumentReader reader) throws IOException {
        AttributeCursor cursor = reader.getXmlReader();
        while(cursor.findElement("master-styles")) {
            switch(MasterStylesReader.masterStyleNames.indexOf(cursor.getElementName())) {
                case 0: {
                    MasterPageReader.readMasterPage(reader);
                    continue;
                }
                case 1: 
                case 2: {
                    reader.reportUnsupportedElement(256, true, "master-styles");
                    continue;
                }
            }

            cursor.skipToEnd();
        }

        MasterStylesReader.linkMasterPages(reader.getStyleCache());
    }

    private static void linkMasterPages(MasterPageList pages) throws IOException {
        Iterator iterator = pages.iterator();
        while(iterator.hasNext()) {
            MasterPage page = (MasterPage) iterator.next();
            // Pages with an empty or missing next-style name are left untouched. A page naming
            // itself gains no parts, since it already has them, but is still marked.
            if (Strings.isNotEmpty(page.getNextStyleName())) {
                MasterPage nextPage = pages.findByName(page.getNextStyleName());
                if (nextPage != null) {
                    // Only parts the page lacks are filled from its next page; afterwards the
                    // page is marked as having a distinct first page. A next-style name with no matching
                    // page leaves the page unchanged.
                    MasterStylesReader.copyPageLayoutPart(page, nextPage, 1);
                    MasterStylesReader.copyPageLayoutPart(page, nextPage, 3);
                    MasterStylesReader.copyPageLayoutPart(page, nextPage, 0);
                    MasterStylesReader.copyPageLayoutPart(page, nextPage, 2);
                    page.getLayout().getState().setTitlePage(true);
                    continue;
                }
            }
        }

    }

    /**
     * Looks up the settings node with the given code in the source layout. A deep clone of it is
     * added to the target only when the target has no node with that code. A source without that
     * node leaves the target unchanged.
     */
    private static void copyPageLayoutPart(MasterPage target, MasterPage source, int part) throws IOException {
        StyleReferenceField reference = source.getLayout().getSettings().findByCode(part);
        if (reference != null) {
            if (target.getLayout().getSettings().findByCode(part) == null) {
                target.getLayout().getSettings().addNode(reference.deepClone(true));
            }
        }
    }
}
