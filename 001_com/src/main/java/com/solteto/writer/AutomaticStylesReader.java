package com.solteto.writer;

import java.io.IOException;

class AutomaticStylesReader {
    static void processAutomaticStyles(OdtDocumentReader ctx) throws IOException {
        AttributeCursor reader = ctx.getXmlReader();
        int pageLayoutCount = 0;
        while (reader.findElement("automatic-styles")) {
            // Style elements are tried first. Page layouts are read and counted, and anything else
            // is skipped.
            if (!OdfStylesReader.readStyleElement(ctx, true)) {
                if ("page-layout".equals(reader.getElementName())) {
                    PageLayoutReader.readPageLayout(ctx);
                    pageLayoutCount++;
                }
                else
                    reader.advance();
            }
        }

        // With more than one page layout no single page background applies: the background shape
        // that a page layout set, and its display flag, are cleared.
        if (pageLayoutCount > 1) {
            ctx.getDocument().setBackgroundShape((Shape) null);
            ctx.getDocument().getDocumentSettings().displayBackground = false;
        }

        // Font sizes are applied once, after all automatic styles are read.
        ctx.applyFontSizes(true, true);
    }
}
