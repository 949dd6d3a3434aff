/*
 * Holds the bookmark-start nodes found under one document node and looks them up by exact name.
 * The constructor fixes the entry list once, and findBookmark, indexOfBookmark and iterator all
 * walk that same list in order, with each lookup casting every entry to BookmarkStartNode.
 */
package com.solteto.writer;

import java.util.Iterator;

import app.chart.Strings;

public class BookmarkCollection implements Iterable {
    private NodeCollection entries;

    /**
     * Only a composite node is searched for entries. Any other node gets NodeCollectionDefaults.settings as its
     * entry list.
     */
    BookmarkCollection(AbstractNode node) {
        if (node.isComposite()) {
            this.entries = ((ParentElement) node).getChildNodes(9, true);
        } else {
            this.entries = NodeCollectionDefaults.settings;
        }
    }

    /**
     * Returns the builder of the first entry whose name matches exactly, or null when none does; a
     * null name is rejected before the scan.
     */
    public Bookmark findBookmark(String bookmarkName) {
        Strings.requireNonNull((Object) bookmarkName, "bookmarkName");
        Iterator entries = this.entries.iterator();
        while (entries.hasNext()) {
            BookmarkStartNode entry = (BookmarkStartNode) entries.next();
            if (Strings.equalsExact(bookmarkName, entry.getName())) {
                return entry.createBuilder();
            }
        }
        return null;
    }

    /**
     * Zero-based position of the first exact match, or -1 when there is none; a match on the third
     * entry gives 2.
     */
    int indexOfBookmark(String name) {
        Iterator entries = this.entries.iterator();
        int index = 0;
        while (entries.hasNext()) {
            if (Strings.equalsExact(name, ((BookmarkStartNode) entries.next()).getName())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public Iterator iterator() {
        return new ChildIterator(this, this.entries);
    }
}
