package com.solteto.writer;

/**
 * Measures of a document that indents given in characters are converted with.
 */
class DocumentMetrics {

    /**
     * The width of one character unit in twips: the document's default font size (key 190, in
     * half points) times 10, so the 10 pt default gives 200.
     */
    static int getCharWidth(DocumentBase document) {
        Object size = document.getSections().getCharacterDefaults().getValue(190);
        if (size == null) {
            size = TextStyle.lookup(190);
        }
        return ((Integer) size).intValue() * 10;
    }
}
