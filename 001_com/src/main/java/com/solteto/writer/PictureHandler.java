package com.solteto.writer;

class PictureHandler {

    /**
     * Reads the current element's attributes and adds a EditableRangeStartNode
     * node when an id is present.
     */
    static void parseInlinePicture(AbstractDocumentConverter converter) {
        WordmlElementReader reader = converter.getReader();
        CommentInfo info = new CommentInfo(reader);
        // Elements without an id add nothing.
        if (info.hasId()) {
            EditableRangeStartNode cn = new EditableRangeStartNode(converter.getDocument(), info.getAnnotationId(), info.getEditor(), info.getEdGroup());
            // Both bounds must be non-negative. The second stored value is one past colLast, e.g.
            // colFirst 2 and colLast 4 give 2 and 5.
            if (info.getColFirst() >= 0 && info.getColLast() >= 0) {
                cn.setStyleIndex(info.getColFirst());
                cn.setStyleId(info.getColLast() + 1);
            }
            converter.addElement(cn);
        }
    }

    /**
     * Reads the current element's attributes and adds a CounterNode
     * when an id is present.
     */
    static void parseAnchorPicture(AbstractDocumentConverter converter) {
        WordmlElementReader reader = converter.getReader();
        CommentInfo info = new CommentInfo(reader);
        if (info.hasId()) {
            CounterNode cn = new CounterNode(converter.getDocument(), info.getAnnotationId());
            converter.addElement(cn);
        }
    }

}
