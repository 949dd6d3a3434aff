/*
 * Adjusts a bookmark range around field markers before it is used. A start on a type-23 node is
 * walked forward to its matching type-22 node. An end on a type-24 marker whose index3 is 50 or 51
 * is moved one node on and then to that node's end.
 */
package com.solteto.writer;

class FieldRangeNormalizer
{
    static BookmarkRange normalizeRange(BookmarkRange range)
    {
        NodePosition startCursor = range.getStart().copy();
        if (startCursor.getNode().getNodeType() == 23)
        {
            startCursor = skipNested(startCursor);
        }
        NodePosition endCursor = range.getEnd().copy();
        if (endCursor.getNode().getNodeType() == 24)
        {
            FieldEndMarker end = (FieldEndMarker) endCursor.getNode();
            if ((end.getIndex3() == 51) || (end.getIndex3() == 50))
            {
                endCursor.move(null, false, false, false, false, false);
                endCursor.toEnd();
            }
        }
        return new BookmarkRange(startCursor, endCursor);
    }

    /**
     * Counts depth while moving forward: each type-24 node goes one level deeper, and each type-22
     * node comes one level back out; a type-22 at level zero ends the walk. Example: types 24, 22,
     * 22 give levels 1, 0, and then a return on the last node.
     */
    private static NodePosition skipNested(NodePosition cursor)
    {
        int nestLevel = 0;
        while (true)
        {
            cursor.move(null, false, false, false, false, false);
            switch (cursor.getNode().getNodeType())
            {
                case 22:
                    if (nestLevel == 0)
                    {
                        cursor.reset();
                        return cursor;
                    }
                    nestLevel--;
                    break;
                case 24:
                    nestLevel++;
                    break;
            }
        }
    }
}
