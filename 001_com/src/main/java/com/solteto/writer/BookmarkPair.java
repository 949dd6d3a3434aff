/*
 * Tracks one named bookmark's start and end nodes, each with a signed count that rises by one for
 * every real node recorded and falls by one for every null. toBookmark builds a Bookmark only when
 * the counts match. For example, one start and one end give 1 and 1, while a later null start
 * leaves 0 against 1 and throws IllegalStateException.
 */
package com.solteto.writer;

class BookmarkPair
{
    final BookmarkCollector owner;

    private BookmarkStartNode startMark;

    private int startCount;

    private NamedNode endMark;

    private int endCount;

    BookmarkPair(BookmarkCollector owner)
    {
        this.owner = owner;
    }

    private int adjustDepth(int value, AbstractNode node)
    {
        if (node != null)
        {
            value++;
        }
        else
        {
            value--;
        }

        return value;
    }

    Bookmark toBookmark()
    {
        if (startCount != endCount)
        {
            throw new IllegalStateException("The document has a bookmark definition issue and can not be processed by Inkfold Engine.");
        }

        // Equal counts can still leave a mark null, for example after a null start and a null end;
        // then no bookmark is returned.
        if (startMark == null || endMark == null)
        {
            return null;
        }

        return new Bookmark(startMark, endMark);
    }

    void setEnd(NamedNode bookmarkEnd)
    {
        this.endCount = adjustDepth(this.endCount, bookmarkEnd);
        this.endMark = bookmarkEnd;
    }

    void setStart(BookmarkStartNode bookmarkStart)
    {
        this.startCount = adjustDepth(this.startCount, bookmarkStart);
        this.startMark = bookmarkStart;
    }
}
