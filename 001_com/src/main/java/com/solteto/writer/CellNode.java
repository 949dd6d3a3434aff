/*
 * Holds an index used for ordering, a level, a span, a label and an xf index for a node owned by a
 * DocumentBase, together with the ListLevels built for it. findLinkedEntry resolves xfIndex
 * through the owner's sections. isPrimary, isSecondary and getNeighbor compare this node with the
 * cell data of that entry's table style. copyWith clones the node for another document with a new
 * index and copied levels.
 */
package com.solteto.writer;

import java.io.IOException;

class CellNode implements Cloneable, Comparable {
    private DocumentBase owner;
    private int index;
    private int level = 1;
    private String label;
    /**
     * 0xc means no link: findLinkedEntry returns null for it and for 0xfff.
     */
    private int xfIndex = 0xc;
    private ListLevels border;
    private int span;

    /**
     * Leaves index and span at 0 and level at 1, and builds the levels without a document.
     */
    CellNode(DocumentBase document) {
        owner = document;
        border = new ListLevels();
    }

    CellNode(DocumentBase document, int index, int level, int span) {
        owner = document;
        this.index = index;
        this.level = level;
        this.span = span;
        border = new ListLevels(document, level);
    }

    int getIndex() {
        return index;
    }

    /**
     * Starts from a shallow clone, then swaps in the new owner, the new index and levels from
     * border.copyLevels(document); label, level, span and xfIndex carry over from the clone.
     */
    CellNode copyWith(DocumentBase document, int index) throws IOException {
        CellNode result = (CellNode) copy();

        result.owner = document;
        result.index = index;
        result.border = border.copyLevels(document);

        return result;
    }

    void setIndex(int index) {
        this.index = index;
    }

    void setLabel(String label) {
        this.label = label;
    }

    int getLevel() {
        return level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    int getSpan() {
        return span;
    }

    void setSpan(int span) {
        this.span = span;
    }

    @Override
    public int compareTo(Object other) {
        // Orders by index only; signum reduces the difference to -1, 0 or 1, so indexes 3 and 7
        // give -1.
        return Integer.signum(index - ((CellNode) other).getIndex());
    }

    String getLabel() {
        return label;
    }

    void setXfIndex(int xfIndex) {
        this.xfIndex = xfIndex;

        // 0xfff is stored as the default index 0xc
        if (this.xfIndex == 0xfff) {
            this.xfIndex = 0xc;
        }
    }

    ListLevels getBorder() {
        return border;
    }

    /**
     * Without a linked entry both isPrimary and isSecondary are false, while getNeighbor falls
     * back to this node itself.
     */
    boolean isPrimary() throws IOException {
        DocumentStyle xf = findLinkedEntry();
        return xf != null ? xf.getTableStyle().getCellData() == this : false;
    }

    boolean isSecondary() throws IOException {
        DocumentStyle xf = findLinkedEntry();
        return xf != null ? xf.getTableStyle().getCellData() != this : false;
    }

    CellNode getNeighbor() throws IOException {
        DocumentStyle xf = findLinkedEntry();
        return xf != null ? xf.getTableStyle().getCellData() : this;
    }

    int getXfIndex() {
        return xfIndex;
    }

    DocumentStyle findLinkedEntry() throws IOException {
        DocumentStyle result;

        if (xfIndex == 0xfff || xfIndex == 0xc) {
            result = null;
        } else {
            // fetchByIndex is called with true; an entry whose style type is not 4 is dropped, so
            // only type-4 entries count as links.
            result = owner.getSections().fetchByIndex(xfIndex, true);
            if (result.getStyleType() != 4) {
                result = null;
            }
        }

        return result;
    }

    DocumentBase getOwner() {
        return owner;
    }

    /**
     * The class implements Cloneable, so the catch branch can only rethrow the checked exception
     * unchecked.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    ListLevels getLevels() {
        return border;
    }

    // The label is the name of the style this list belongs to.
    String getStyleName() {
        return label;
    }
}
