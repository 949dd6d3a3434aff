package com.solteto.writer;

import java.util.Iterator;

/**
 * Looks up the start of a moved range in a document, by id or by range name.
 */
class FieldFinder {

    private static final int MOVE_FROM_START = 13;
    private static final int MOVE_TO_START = 15;

    /** The move-from or move-to range start with the given id, or null. */
    static FieldBase find(DocumentBase document, int id) {
        FieldBase found = find(document, MOVE_FROM_START, id, null);
        return found != null ? found : find(document, MOVE_TO_START, id, null);
    }

    /**
     * The range start named title: with isFirst 1 of the kind an RTF reader makes for the first
     * pair of move destinations (move-to), else of the other kind (move-from). Null if none.
     */
    static FieldBase findByText(DocumentBase document, String title, int isFirst) {
        return find(document, isFirst == 1 ? MOVE_TO_START : MOVE_FROM_START, 0, title);
    }

    private static FieldBase find(DocumentBase document, int type, int id, String title) {
        for (Iterator it = document.getChildNodes(type, true).iterator(); it.hasNext();) {
            FieldBase start = (FieldBase) it.next();
            if (title == null ? start.getIndex() == id : title.equals(start.getTitle())) {
                return start;
            }
        }
        return null;
    }
}
