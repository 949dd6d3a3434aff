/*
 * Writes ODF bookmark elements into the owner's current output stream for two kinds of node:
 * single bookmark marks and bookmark ranges. Each entry point first records its node in the
 * owner's pending-notes list when the tracking condition holds. It then stops if the node is
 * skipped, and otherwise chooses which of the start and end elements to emit. The choice depends
 * partly on searching that same pending list for a node with the same name, so what gets written
 * depends on which nodes were recorded earlier. Both entry points return 0.
 */
package com.solteto.writer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.chart.Casts;
import app.chart.ListUtils;
import app.chart.StringUtils;

class BookmarkWriter {
    private OdfWriterContext owner;

    BookmarkWriter(OdfWriterContext owner) {
        this.owner = owner;
    }

    /**
     * Emits a self-closing element: the tag and its text:name attribute are opened through the
     * stream, then the raw "/>" closes it without an end tag.
     */
    private void writeBookmarkElement(String tag, String name) {
        owner.getCurrentStream().startElement(tag);
        owner.getCurrentStream().writeAttribute("text:name", name);
        owner.getCurrentStream().writeRaw("/>");
    }

    /**
     * True only inside the body, outside any footnote, and when the owner reports body-or-note
     * context; only then is a node added to the pending list.
     */
    private boolean shouldTrackBookmarks() {
        return owner.isInBody() && !owner.isInFootnote() && owner.isBodyOrNote();
    }

    private boolean isSkipped(AbstractNode node) {
        // Because && binds tighter than ||, this reads as: phase 6, or phase 5, or (a non-image
        // node at document level), or (in body and not in a footnote), or body-or-note context.
        // Any one of these suppresses output.
        return owner.getPhase() == 6 || owner.getPhase() == 5 || !OdfWriterContext.isImageElement(node) && owner.isDocumentLevel() || owner.isInBody() && !owner.isInFootnote() || owner.isBodyOrNote();
    }

    /**
     * Searches the pending list for an already recorded range whose name matches, so writeMark can
     * tell whether a start element belongs before its end element.
     */
    private boolean hasRangeNamed(String markName) {
        // Only BookmarkStartNode entries are compared. The first match by name wins.
        for (AbstractNode node : owner.getPendingNotes()) {
            BookmarkStartNode range = (BookmarkStartNode) Casts.cast(node, BookmarkStartNode.class);
            if (range != null && StringUtils.equal(range.getName(), markName))
                return true;
        }

        return false;
    }

    /**
     * A bookmark whose parent is not a ContentBlock, or is not inline, always counts as exported.
     * An inline one counts only if the root's image provider finds a bookmark with the same name.
     */
    private static boolean isExported(NamedNode bookmark) {
        ContentBlock para = (ContentBlock) Casts.cast(bookmark.getParentNode(), ContentBlock.class);
        if (para == null || !para.isInline())
            return true;
        else
            return para.getRootNode().getNodeCursor().getImageProvider().findBookmark(bookmark.getName()) != null;
    }

    /**
     * Compares the paragraph holding the builder's end marker with the range's own parent. The
     * result is true unless both are inline ContentBlocks under different roots, which is the only
     * case treated as split.
     */
    private static boolean isRangeComplete(BookmarkStartNode source) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ContentBlock startPara = (ContentBlock) Casts.cast(source.createBuilder().getEndMarker().getParentNode(), ContentBlock.class);
        ContentBlock endPara = (ContentBlock) Casts.cast(source.getParentNode(), ContentBlock.class);
        if (endPara == null || startPara == null || !endPara.isInline() || !startPara.isInline())
            return true;
        return startPara.getRootNode() == endPara.getRootNode();
    }

    /**
     * Like hasRangeNamed, but any NamedNode in the pending list matches by name, not only range
     * starts.
     */
    private boolean hasMarkNamed(String markName) {
        for (AbstractNode node : owner.getPendingNotes()) {
            NamedNode bookmark = (NamedNode) Casts.cast(node, NamedNode.class);
            if (bookmark != null && StringUtils.equal(bookmark.getName(), markName))
                return true;
        }

        return false;
    }

    /**
     * When the mark is not skipped and is exported, an end element is always written. A start
     * element is written just before it only if a range with the same name was recorded earlier.
     */
    int writeMark(NamedNode bookmark) {
        if (shouldTrackBookmarks())
            ListUtils.addItem(owner.getPendingNotes(), bookmark);

        if (!isSkipped(bookmark) && isExported(bookmark)) {
            if (hasRangeNamed(bookmark.getName()))
                writeBookmarkElement("text:bookmark-start", bookmark.getName());

            writeBookmarkElement("text:bookmark-end", bookmark.getName());
        }

        return 0;
    }

    /**
     * When the range is not split, the start element is written here, and the end element follows
     * only in the conditions checked below. When the range is split across roots, start and end
     * are written back to back as an empty bookmark.
     */
    int writeRange(BookmarkStartNode range) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (shouldTrackBookmarks())
            ListUtils.addItem(owner.getPendingNotes(), range);

        if (!isSkipped(range)) {
            String rangeName = range.getName();
            if (isRangeComplete(range)) {
                writeBookmarkElement("text:bookmark-start", rangeName);
                NamedNode endMarker = range.createBuilder().getEndMarker();
                // The end element is emitted now if a same-named mark is already pending, or if
                // the end marker would not be exported on its own. Otherwise it is left for
                // writeMark to emit.
                if (hasMarkNamed(range.getName()) || !isExported(endMarker))
                    writeBookmarkElement("text:bookmark-end", rangeName);
            }
            else {
                writeBookmarkElement("text:bookmark-start", rangeName);
                writeBookmarkElement("text:bookmark-end", rangeName);
            }
        }

        return 0;
    }
}
