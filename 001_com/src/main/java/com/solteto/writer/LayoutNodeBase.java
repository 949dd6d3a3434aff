package com.solteto.writer;

/**
 * Base of the boxes laid out inside a line or row, and of the pages (a page is held as one where
 * ElementNode finds its page). Neighbour boxes are the next/previous links that LayoutItem.linkItem
 * sets on every LayoutElement.
 */
abstract class LayoutNodeBase extends ContainerElement {
    LayoutNodeBase() {
    }

    boolean isDetached() {
        // Detached means the owner list's predecessor differs from the linked previous element. A box
        // with no owner list is never detached.
        return getOwner() != null && getPrevious() != this.previous;
    }
}
