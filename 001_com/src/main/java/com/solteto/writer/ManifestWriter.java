/*
 * Writes META-INF/manifest.xml through an OdfContentWriter stream that the constructor opens on
 * the writer context. writeManifest emits the root entry with the given media type, then the four
 * fixed XML parts, then entries for the context's pending lists, styles and frames, in that order.
 * It finishes by closing the stream, so one ManifestWriter serves a single manifest.
 */
package com.solteto.writer;

import app.chart.StringUtils;
import java.io.IOException;
import java.util.Iterator;

class ManifestWriter {
    private OdfWriterContext document;
    private OdfContentWriter manifestOutput;

    ManifestWriter(OdfWriterContext document) throws IOException {
        super();
        this.document = document;
        this.manifestOutput = document.createStream("/META-INF/manifest.xml");
    }

    /**
     * Each pending frame produces two entries: its path as a formula object, and its path joined
     * with its suffix under the frame's own media type.
     */
    private void writeObjectEntries() {
        Iterator iterator = this.document.getPendingFrames().iterator();
        while(true) {
            if (!iterator.hasNext()) {
                return;
            }

            ImageRef entry = (ImageRef) iterator.next();
            this.writeFileEntry("application/vnd.oasis.opendocument.formula", entry.path);
            this.writeFileEntry(entry.mediaType, StringUtils.format("{0}{1}", new Object[]{entry.path, entry.suffix}));
        }

    }

    private void writeFileEntry(String mediaType, String fullPath) {
        this.manifestOutput.beginElement("manifest:file-entry");
        this.manifestOutput.writeAttributeValue("manifest:media-type", mediaType);
        this.manifestOutput.writeAttributeRaw("manifest:full-path", fullPath);
        this.manifestOutput.closeElement("manifest:file-entry");
    }

    /**
     * An ObjectReplacements/ directory entry with an empty media type is written only when
     * isTrailingBreak is set. It is followed by one entry per pending style.
     */
    private void writeObjectReplacements() {
        if (this.document.isTrailingBreak()) {
            this.writeFileEntry("", "ObjectReplacements/");
        }

        Iterator iterator = this.document.getPendingStyles().iterator();
        while(true) {
            if (!iterator.hasNext()) {
                return;
            }

            ImageRef entry = (ImageRef) iterator.next();
            this.writeFileEntry(entry.mediaType, entry.path);
        }

    }

    /**
     * A Pictures/ directory entry is written only when at least one pending list item exists,
     * followed by one entry per item with that item's media type and path.
     */
    private void writePictures() {
        if (this.document.getPendingLists().size() > 0) {
            this.writeFileEntry("", "Pictures/");
        }
        Iterator iterator = this.document.getPendingLists().iterator();
        while(true) {
            if (!iterator.hasNext()) {
                return;
            }

            ImageRef entry = (ImageRef) iterator.next();
            this.writeFileEntry(entry.mediaType, entry.path);
        }
    }

    void writeManifest(String mediaType) {
        this.manifestOutput.writeManifestStart();
        // The root entry names the package itself with full path "/" and takes its media type from
        // the caller.
        this.manifestOutput.writeElementIfAny("manifest:file-entry", new Object[]{"manifest:media-type", mediaType, "manifest:full-path", "/"});
        this.writeFileEntry("text/xml", "content.xml");
        this.writeFileEntry("text/xml", "styles.xml");
        this.writeFileEntry("text/xml", "meta.xml");
        this.writeFileEntry("text/xml", "settings.xml");
        this.writePictures();
        this.writeObjectReplacements();
        this.writeObjectEntries();
        this.manifestOutput.close();
    }
}
