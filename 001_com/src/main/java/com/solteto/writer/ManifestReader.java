/*
 * Reads the package manifest, if present, into the reader's saved elements list. It installs a new
 * list and switches the reader's cursor to the manifest content. Each file-entry child becomes an
 * ImageRef holding its media type and full path, and other children are skipped.
 */
package com.solteto.writer;

import app.chart.ListUtils;
import java.util.ArrayList;

class ManifestReader {
    static void readManifest(OdtDocumentReader reader) {
        PackagePart part = reader.getPackageReader().findPart("/META-INF/manifest.xml");
        if (part != null) {
            AttributeCursor cursor = new AttributeCursor(part.getContent());
            reader.setSavedElements(new ArrayList());
            // readFileEntry reads through reader.getXmlReader(), so the cursor must be installed
            // before the loop starts.
            reader.setXmlReader(((AttributeCursor)cursor));
            while(cursor.findElement("manifest")) {
                if ("file-entry".equals(cursor.getElementName())) {
                    ManifestReader.readFileEntry(reader);
                    continue;
                }

                cursor.skipToEnd();
            }
        }

    }

    /**
     * Entries without a full-path attribute are dropped. A missing media-type leaves null in the
     * ImageRef.
     */
    private static void readFileEntry(OdtDocumentReader reader) {
        String mediaType = null;
        AttributeCursor cursor = reader.getXmlReader();
        String fullPath = null;
        while(true) {
            if (!cursor.advance()) {
                break;
            }

            if ("full-path".equals(cursor.getElementName())) {
                fullPath = cursor.getAttributeValue();
                continue;
            }

            if (!"media-type".equals(cursor.getElementName())) {
                continue;
            }

            mediaType = cursor.getAttributeValue();
        }

        if (fullPath != null) {
            ListUtils.addItem(reader.getSavedElements(), new ImageRef(mediaType, fullPath, ""));
        }
    }
}
