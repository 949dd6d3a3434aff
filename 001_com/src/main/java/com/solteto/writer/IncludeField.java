/*
 * Inserts the body of another document, or one bookmarked span of it, before the field's end
 * marker. createRunner resolves the filename argument to either an http stream or a local path and
 * loads it as a Document2. It then picks the range to copy and imports it while the update
 * listener's remover is started. Afterwards it may merge the separator paragraph and lock nested
 * field starts. Any exception along that path becomes a filename error result.
 */
package com.solteto.writer;

import app.chart.AttributeIndex;
import app.chart.Casts;
import app.chart.DataStream;
import app.chart.FileUtils;
import app.chart.PathUri;
import app.chart.PlatformUtil;
import app.chart.Strings;
import java.io.IOException;

class IncludeField extends Field implements Indexer {
    /**
     * indexOf keys on the position of each name in this list, so the order matters.
     */
    private static final AttributeIndex SWITCHES =
            new AttributeIndex("\\!", "\\c", "\\n", "\\t", "\\x");

    /**
     * Locks every node of type 22 in range 1, treating each one as a FieldStartMarker; it runs
     * only when the \! switch is present.
     */
    private void markHeadersVisible() {
        for (AbstractNode node : (Iterable<AbstractNode>) getRange(1)) {
            if (node.getNodeType() == 22) {
                ((FieldStartMarker) node).setLocked(true);
            }
        }
    }

    /**
     * Moves every child of the paragraph holding the separator to the front of the following node,
     * keeping their order, and then removes the emptied paragraph; nothing happens when the next
     * node is not a ContentBlock.
     */
    private void moveChildrenToParagraph() {
        ContentBlock paragraph = getSeparator()
                                      .getParagraph();
        ContentBlock target = Casts.cast(paragraph.getNextNode(),
                ContentBlock.class);

        if (target != null) {
            AbstractNode position = target.getFirstChild();
            AbstractNode next;

            for (AbstractNode node = paragraph.getFirstChild(); node != null;
                 node = next) {
                // The successor is captured first because insertBefore relinks node into target,
                // after which its next pointer would lead inside target.
                next = node.getNextNode();

                // Inserting each node before the same original first child keeps source order, so
                // a and b moved into [x] give a, b, x.
                target.insertBefore(node, position);
            }

            paragraph.removeFromParent();
        }
    }

    @Override FieldResult createRunner() throws IOException {
        String filename;
        boolean useStream = false;

        PathUri uri = Strings.toUri(getFilename());

        // Only an absolute URI with scheme http, in any case, is fetched as a stream; other URIs
        // use their local path, and text that is not a URI is used as given.
        if ((uri != null) && uri.isAbsolute() &&
                "http".equals(uri.getScheme().toLowerCase())) {
            useStream = true;
            filename = null;
        } else if (uri != null) {
            try {
                filename = uri.getLocalPath();
            } catch (Exception ex) {
                filename = getFilename();
            }
        } else {
            filename = getFilename();
        }

        try {
            Document2 source;

            if (useStream) {
                DataStream stream = PlatformUtil.loadFromUri(uri.toAsciiString());

                try {
                    source = new Document2(stream);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }
            } else {
                if (!FileUtils.fileExists(filename)) {
                    return new ErrorResult(this,
                            "Error! Not a valid filename.");
                }

                // Files whose loaded FieldCodes report alpha 255 are rejected before they are
                // parsed into a Document2.
                if (FieldCodes.load(filename)
                                    .getAlpha() == 255) {
                    return new ErrorResult(this,
                            "Cannot include document of this type at the moment.");
                }

                source = new Document2(filename);
            }

            // The remover stays started for the whole import; stopRemover follows it.
            getUpdateListener().startRemover();

            final BookmarkRange copySource;
            boolean moveChildren = false;

            // Without a bookmark argument the whole body is copied, from the first child of the
            // first section to the last child of the last section; if that first child has type 8,
            // its paragraph is merged afterwards.
            if (!Strings.isNotEmpty(getBookmarkArg())) {
                AbstractNode end = source.getLastSection().getBody().getLastChild();
                AbstractNode start = source.getFirstSection().getBody().getFirstChild();
                moveChildren = start.getNodeType() == 8;
                copySource = new BookmarkRange(start, end);
            } else {
                Bookmark styleRef = source.getNodeCursor()
                                           .getImageProvider()
                                           .findBookmark(getBookmarkArg());

                if (styleRef == null) {
                    return new ErrorResult(this, "Error! Bookmark not defined.");
                }

                copySource = styleRef.getRange();
            }

            DelegatingCodec copyTarget = new DelegatingCodec(source,
                    getFieldContext());
            // The range is imported before the end marker, so it becomes the field's result
            // content.
            NodeRangeImporter.importRange(copySource, getEnd(), copyTarget, (Codec) null,
                true, false);

            getUpdateListener().stopRemover();

            // This runs after the import, so both the separator's paragraph and the one after it
            // exist in this document.
            if (moveChildren) {
                moveChildrenToParagraph();
            }

            if (hasHiddenSwitch()) {
                markHeadersVisible();
            }
        } catch (Exception ex) {
            // Any exception from loading, parsing or importing is reported with the same filename
            // message.
            return new ErrorResult(this, "Error! Not a valid filename.");
        }

        return new EmfPlusRecordTable(this);
    }

    @Override public int indexOf(String name) {
        // \! maps to 1; \c, \n, \t and \x map to 2; any other index result gives 0.
        switch (SWITCHES.indexOf(name)) {
        case 0:
            return 1;

        case 1:
        case 2:
        case 3:
        case 4:
            return 2;
        }

        return 0;
    }

    @Override public int indexAt(int index) {
        return 0;
    }

    /**
     * The first positional argument serves as both the URI text and the file path.
     */
    String getFilename() throws IOException {
        return getFieldResult()
        .getTextAt(0);
    }

    String getBookmarkArg() throws IOException {
        return getFieldResult()
        .getTextAt(1);
    }

    boolean hasHiddenSwitch() throws IOException {
        return getFieldResult()
        .hasField("\\!");
    }
}
