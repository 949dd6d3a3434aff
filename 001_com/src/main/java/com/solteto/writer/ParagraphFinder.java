package com.solteto.writer;

import java.io.IOException;
import java.util.Iterator;

/**
 * Finds the heading whose list number a chapter-style page number shows.
 */
class ParagraphFinder
{
    private ParagraphFinder()
    {
    }

    /**
     * The last numbered paragraph at the section's heading level that comes before the field, or
     * null when there is none.
     */
    static ContentBlock findTarget(Field field, Group section) throws IOException
    {
        int level = section.getState().getBreakPosition();
        ContentBlock own = (ContentBlock) field.getStart().getAncestor(8);
        ContentBlock found = null;
        Iterator iter = field.getStart().getDocument().getChildNodes(8, true).iterator();
        while (iter.hasNext())
        {
            ContentBlock paragraph = (ContentBlock) iter.next();
            if (paragraph == own)
                break;
            if (paragraph.getParagraphFormat().getTabCount() + 1 == level
                    && paragraph.getTableFormat().getLabelFormat() != null)
                found = paragraph;
        }
        return found;
    }
}
