/*
 * Walks a node tree with a visitor to find the bookmark start or the bookmark end whose name
 * matches a given name. Each static entry point builds a one-use finder, hands it to accept on the
 * starting node and reads back the node it captured, which stays null when nothing matched. The
 * isStart flag picks which of the two visit overloads may record a match. requireBookmarkEnd
 * layers a hard failure on top of findBookmarkEnd.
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

import app.chart.StringUtils;
import app.chart.Strings;

class BookmarkFinder extends DrawingVisitor {
    private BookmarkStartNode bookmarkStart;
    private NamedNode bookmarkEnd;
    private String bookmarkName;
    /**
     * True for a start search, false for an end search; the overload of the other kind always
     * returns 0.
     */
    private boolean isStart;

    private BookmarkFinder(String bookmarkName, boolean isStart) {
        this.bookmarkName = bookmarkName;
        this.isStart = isStart;
    }

    static BookmarkStartNode findBookmarkStart(AbstractNode start, String bookmarkName) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        BookmarkFinder finder = new BookmarkFinder(bookmarkName, true);
        start.accept(finder);
        return finder.bookmarkStart;
    }

    static NamedNode findBookmarkEnd(AbstractNode start, String bookmarkName) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null start is rejected with IllegalArgumentException before any visiting.
        if (start == null) {
            throw new IllegalArgumentException("node");
        }
        BookmarkFinder finder = new BookmarkFinder(bookmarkName, false);
        start.accept(finder);
        return finder.bookmarkEnd;
    }

    /**
     * Same search as findBookmarkEnd, but a missing end raises IllegalStateException with the name
     * in the message, so callers never receive null.
     */
    static NamedNode requireBookmarkEnd(AbstractNode start, String bookmarkName) throws IOException, IllegalAccessException, InstantiationException, InterruptedException, NoSuchMethodException, InvocationTargetException, URISyntaxException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        NamedNode bookmarkEnd = findBookmarkEnd(start, bookmarkName);
        if (bookmarkEnd == null) {
            throw new IllegalStateException(StringUtils.format("Cannot find bookmark '{0}' in the document.", new Object[]{bookmarkName}));
        }
        return bookmarkEnd;
    }

    // Returning 2 stops the traversal once the bookmark is found.
    @Override
    public int visit(BookmarkStartNode node) {
        // Names are compared with Strings.equalsValue; in an end search every start node falls
        // through here.
        if (!this.isStart || !Strings.equalsValue(this.bookmarkName, node.getName())) {
            return 0;
        }
        this.bookmarkStart = node;
        return 2;
    }

    @Override
    public int visit(NamedNode node) {
        // Mirror of the start case: in a start search every end node returns 0 and is never
        // captured.
        if (this.isStart || !Strings.equalsValue(this.bookmarkName, node.getName())) {
            return 0;
        }
        this.bookmarkEnd = node;
        return 2;
    }
}
